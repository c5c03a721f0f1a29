/*
 * Draws its item's name at its placed position inside the clip, in one colour while focused and
 * another otherwise.
 */
package com.privozo.ui.widget;

import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/** A line of text: the name of its item. */
public class LabelWidget extends Widget {

	@Override
	public void draw(Graphics g) {
		Painter.setClip(g, clipX, clipY, clipW, clipH);
		Painter.drawText(g, itemName(index), x + offsetX, y + offsetY, selected == 1 ? 0xcc6600 : 0xffffff);
		Painter.resetClip(g);
	}
}
