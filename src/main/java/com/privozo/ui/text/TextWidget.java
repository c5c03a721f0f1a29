/*
 * Base widget that holds a TextBox panel, optionally inside a frame. layout places the panel and
 * records the box position and size, taking the height from the laid-out text when it is -1. While
 * active, paint counts down the timer and then draws the frame and panel. Key, press, drag and
 * release input goes to the panel, the pointer events only when they land inside it.
 */
package com.privozo.ui.text;

import com.privozo.game.GameManager;
import com.privozo.ui.GameElement;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public class TextWidget extends GameElement {
	public byte unusedStyle = 0;

	public byte frameStyle = 0;

	public TextBox panel = null;

	public short x, width, boxHeight;
	/**
	 * -1 means no countdown; 0 or more counts paints until the widget deactivates.
	 */
	public short timer = -1;
	public boolean focused = false;
	public byte focusIndex = -1;
	public short boxY = 0;
	public int paddingX;
	public int paddingY = 0;

	@Override
	public void paint(Graphics g) {
		if (!active) {
			return;
		}
		if (timer >= 0) {
			if (timer <= 0) {
				active = false;
				return;
			}
			timer--;
		}

		paintFrame(g);

		if (panel != null) {
			panel.paint(g);
		}
	}

	public final void layout(String text, int anchorX, int anchorY, int boxDistance, int height) {
		if (panel == null) {
			panel = new TextBox();
		}
		startX = (short) anchorX;
		startY = (short) anchorY;
		distance = (short) boxDistance;
		this.height = (short) height;
		// paintFrame draws nothing for style 4, so after layout only the panel shows unless a
		// caller sets frameStyle afterwards.
		frameStyle = 4;
		paddingX = 0;
		paddingY = 0;
		// 高度为 -1 时按文字自动计算
		boolean autoHeight = height == -1;
		if (autoHeight) {
			panel.layout(text, boxDistance - paddingX * 2, -1);
		} else {
			panel.layout(text, boxDistance - paddingX * 2, height - paddingY * 2);
		}
		x = (short) anchorX;
		boxY = (short) anchorY;
		width = (short) boxDistance;
		if (autoHeight) {
			boxHeight = (short) (panel.bounds[3] + paddingY * 2);
		} else {
			boxHeight = (short) height;
		}
		panel.setBounds(new short[] { (short) (anchorX + paddingX), (short) (anchorY + paddingY), panel.bounds[2],
				panel.bounds[3] });
	}

	@Override
	public boolean canEnter(int key, int repeat) {
		if (panel != null) {
			panel.select(key);
		}
		return true;
	}

	@Override
	public final int getLayer() {
		return -1;
	}

	@Override
	public boolean canPress(int x, int y) {
		// A press reaches the panel only when the superclass's canPress returns false and the
		// point lies inside the panel.
		if (!super.canPress(x, y) && panel != null && panel.contains(x, y)) {
			panel.press(y);
		}
		return true;
	}

	@Override
	public final Object getPayload() {
		return null;
	}

	public final void paintFrame(Graphics g) {
		if (frameStyle == 0) {
			// Style 0 draws the frame 4 px outside the box on each side and extends it down by
			// GameManager.extraHeight.
			Painter.drawFrame(g, x - 4, boxY - 4, width + 2 * 4, boxHeight + 2 * 4 + GameManager.extraHeight);
		} else if (frameStyle == 1) {
			// 阴影
			Painter.fillRect(g, x + 2, boxY + 2, width, boxHeight, 0x222222);
			Painter.fillRect(g, x, boxY, width, boxHeight, 0xffffff);
		}
		// 其余样式不绘制边框
	}

	@Override
	public boolean canDrag(int x, int y) {
		if (panel != null && panel.contains(x, y)) {
			panel.drag(y);
		}
		return true;
	}

	@Override
	public final boolean canRelease(int x, int y) {
		if (panel != null && panel.contains(x, y)) {
			panel.release(y);
		}
		return true;
	}

}
