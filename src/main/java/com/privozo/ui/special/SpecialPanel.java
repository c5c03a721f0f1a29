/*
 * setup stores the arrow and area arrays. paint frames each area and draws each arrow bobbing
 * above its point. canPress swallows every touch, and a touch inside an area sets active so that
 * Screen.paint removes the panel.
 */
package com.privozo.ui.special;

import com.privozo.data.DataLoader;
import com.privozo.game.GameManager;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * Tutorial overlay: frames the areas to touch and points at them with arrow images. A touch inside
 * an area closes it.
 */
public class SpecialPanel extends GameElement {
	/** {image id, x, y}: x is the arrow's centre, y its tip. May be null. */
	public int[][] arrows = null;
	/** {x, y, w, h}. */
	public int[][] areas = null;

	public final void setup(int[][] arrows, int[][] areas) {
		this.arrows = arrows;
		this.areas = areas;
	}

	@Override
	public void paint(Graphics g) {
		if (count < limit) {
			count++;
		}
		if (areas != null) {
			for (int i = 0; i < areas.length; i++) {
				Painter.drawFrame(g, areas[i][0], areas[i][1], areas[i][2], areas[i][3]);
			}
		}
		if (arrows != null) {
			// The arrows bob 3 px up and down.
			int bob = (GameManager.frameCount / 4) % 2 * 3;
			for (int i = 0; i < arrows.length; i++) {
				short[] info = DataLoader.getInfo(arrows[i][0]);
				if (info != null) {
					// Subtracting half the width centres the arrow on x, subtracting its height
					// puts its bottom at y, and bob lifts it.
					Painter.drawImage(g, arrows[i][0], arrows[i][1] - info[2] / 2, arrows[i][2] - info[3] - bob);
				}
			}
		}
	}

	@Override
	public boolean canPress(int x, int y) {
		// Before count reaches limit, or when there are no areas, a touch never closes the panel.
		if (count < limit || areas == null) {
			return true;
		}
		for (int i = 0; i < areas.length; i++) {
			if (DataUtil.collidesRect(x, y, 2, 2, areas[i][0], areas[i][1], areas[i][2], areas[i][3])) {
				active = true;
				break;
			}
		}
		return true;
	}

	@Override
	public int getLayer() {
		return 0;
	}

	@Override
	public Object getPayload() {
		return null;
	}
}
