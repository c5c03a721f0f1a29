/*
 * Draws a filled box with its item's name, in one colour while focused and another otherwise.
 */
package com.privozo.ui.widget;

import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/** A button; a touch on it once focused sends its key-18 command. */
public class ButtonWidget extends Widget {

	@Override
	public void draw(Graphics g) {
		Painter.setClip(g, clipX, clipY, clipW, clipH);
		Painter.fillRect(g, x + offsetX, y + offsetY, width, height, selected == 1 ? 0xcc6600 : 0x6699ff);
		Painter.drawText(g, itemName(index), x + offsetX + 4, y + offsetY + 2, 0xffffff);
		Painter.resetClip(g);
	}

	@Override
	public void press(int px, int py) {
		// A disabled button, or one whose command is 0 or below, does nothing. The command goes
		// out with the owner as its source.
		if (disabled == 0 && config[6] > 0) {
			owner.screen.dispatcher.handleCommand(config[6], owner);
		}
	}
}
