/*
 * Keeps one static FontRenderer, built by create or lazily on the first measure, metric or draw,
 * and forwards width, height and drawing to it.
 */
package com.privozo.util;

import com.privozo.game.GameManager;
import com.privozo.util.com.FontRenderer;
import com.privozo.util.com.JFont_Gdx;

/**
 * The game font. Text goes through a FontRenderer (JFont_Gdx: the bitmap font /eng.fnt + /eng.png
 * while English is selected), built by create() or on first use.
 */
public class Font {
	public static FontRenderer renderer = null;

	/** Builds the renderer and loads its font files. */
	public static Font create() {
		renderer = new JFont_Gdx();
		// Calling create again replaces the renderer and loads its font files anew.
		return renderer.load();
	}

	private static FontRenderer renderer() {
		if (renderer == null) {
			create();
		}
		return renderer;
	}

	/** Width of s in pixels. */
	public static int measure(String s) {
		return renderer().stringWidth(s);
	}

	/** Line height in pixels. */
	public static int metric() {
		return renderer().getHeight();
	}

	/** Draws s in colour 0xRRGGBB with its top left at (x, y). */
	public static void draw(Graphics g, String s, int x, int y, int color) {
		g.setColor(color);
		// The renderer is given screenHeight - y, so the callers' top-down y becomes a y counted
		// from the bottom edge.
		renderer().draw(g, s, x, GameManager.screenHeight - y, 0);
	}
}
