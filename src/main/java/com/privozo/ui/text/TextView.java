/*
 * Holds one message line and the position of its strip. paint fills a dark strip across the screen
 * and draws the text on it while the message is recent enough.
 */
package com.privozo.ui.text;

import com.privozo.game.GameManager;
import com.privozo.game.Sound;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * The one-line message that Sound.showMessage puts up for interval frames. layout 2 places each
 * character in its own cell.
 */
public class TextView {
	/** Frames the message stays up. */
	public int interval = 0;
	public String text = null;
	public byte layout = 0;
	/** x offset and row of each character when layout is 2. */
	public short[][] cells = null;
	public int y = 0;
	public int x = 0;
	public int height = 0;

	/** Places the message line: its top, its left edge and its height. */
	public final void setup(int top, int left, int lineHeight) {
		y = top;
		x = left;
		height = lineHeight;
	}

	/** Draws the message on a dark strip until interval frames have passed since it was shown. */
	public final void paint(Graphics g) {
		// interval counts frames, and frameDelay turns them into milliseconds since
		// Sound.lastUpdateTime. Example: 30 frames at 40 ms each stay up for 1200 ms. Nothing is
		// drawn without text.
		if (text == null || System.currentTimeMillis() - Sound.lastUpdateTime >= (long) interval * GameManager.frameDelay) return;
		Painter.fillRect(g, 0, y, GameManager.screenWidth, height, 0x202020);
		Painter.drawText(g, text, x, y, 0xFFFFFF);
	}
}
