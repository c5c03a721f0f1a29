/*
 * Describes the text source that Font relies on: width and height metrics for layout, load to
 * create the Font handle, and draw to render a string.
 */
package com.privozo.util.com;

import com.privozo.util.Font;
import com.privozo.util.Graphics;

/**
 * The glyph source behind Font (JFont_Gdx). draw takes y with the origin at the bottom of the
 * screen (the top of the text), as the batch does.
 */
public interface FontRenderer {
	int charWidth(char c);

	int stringWidth(String s);

	/** Reads the font files; the Font returned is the handle the game keeps. */
	Font load();

	int getHeight();

	void draw(Graphics g, String s, int x, int y, int anchor);
}
