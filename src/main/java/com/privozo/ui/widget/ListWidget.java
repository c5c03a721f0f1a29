/*
 * Draws its current item between arrows in a filled box. The left and right keys cycle the index,
 * and a touch picks the direction by which half of the box it hits.
 */
package com.privozo.ui.widget;

import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/** Shows one of its items; left and right step through them. */
public class ListWidget extends Widget {

	@Override
	public void draw(Graphics g) {
		Painter.setClip(g, clipX, clipY, clipW, clipH);
		Painter.fillRect(g, x + offsetX, y + offsetY, width, height, selected == 1 ? 0xcc6600 : 0x6699ff);
		Painter.drawText(g, "< " + itemName(index) + " >", x + offsetX + 4, y + offsetY + 2, 0xffffff);
		Painter.resetClip(g);
	}

	@Override
	public byte handleKey(int key, int repeat) {
		if (items != null && items.length > 0 && (key == 12 || key == 15)) {
			// Adding length - 1 steps back with wraparound. Example: with 3 items, index 0 and key
			// 12 give (0 + 2) % 3 = 2.
			index = (index + (key == 12 ? items.length - 1 : 1)) % items.length;
			return 0;
		}
		return super.handleKey(key, repeat);
	}

	@Override
	public void press(int px, int py) {
		handleKey(px < x + offsetX + width / 2 ? 12 : 15, 0);
	}
}
