/*
 * Draws the image config[0] at its placed position, cut to the container's clip.
 */
package com.privozo.ui.widget;

import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/** An image: its id is the widget's config[0]. */
public class ImageWidget extends Widget {

	@Override
	public void draw(Graphics g) {
		Painter.setClip(g, clipX, clipY, clipW, clipH);
		Painter.drawImage(g, config[0], x + offsetX, y + offsetY);
		Painter.resetClip(g);
	}
}
