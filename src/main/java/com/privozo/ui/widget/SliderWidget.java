/*
 * Draws a bar filled in proportion to index. The keys step index within the items without
 * wrapping, and a touch sets it from the x position.
 */
package com.privozo.ui.widget;

import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/** A bar whose fill shows index among its items; left and right move it. */
public class SliderWidget extends Widget {

	@Override
	public void draw(Graphics g) {
		// Dividing by items.length - 1 fills the whole bar at the last index, and fewer than two
		// items divide by 1. Example: with 5 items, index 2 fills half the bar.
		int steps = items == null || items.length < 2 ? 1 : items.length - 1;
		Painter.setClip(g, clipX, clipY, clipW, clipH);
		Painter.fillRect(g, x + offsetX, y + offsetY, width, height, selected == 1 ? 0xcc6600 : 0x6699ff);
		Painter.fillRect(g, x + offsetX, y + offsetY, width * index / steps, height, 0xffffff);
		Painter.resetClip(g);
	}

	@Override
	public byte handleKey(int key, int repeat) {
		if (items != null && (key == 12 || key == 15)) {
			if (key == 12 && index > 0) {
				index--;
			} else if (key == 15 && index < items.length - 1) {
				index++;
			}
			return 0;
		}
		return super.handleKey(key, repeat);
	}

	@Override
	public void press(int px, int py) {
		if (items != null && items.length > 1 && width > 0) {
			// Example: width 100 and 5 items, with a touch 50 px in, give 50 * 5 / 100 = 2.
			index = Math.max(0, Math.min(items.length - 1, (px - x - offsetX) * items.length / width));
		}
	}
}
