/*
 * Wraps a BitmapFont for drawing and measuring strings. setClip only records a box, and draw skips
 * any string lying wholly beyond that box before handing the rest to the batch.
 */
package com.privozo.util.com;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * An AngelCode bitmap font (/eng.fnt with its page /eng.png) on libGDX's BitmapFont, y up.
 */
public class BmpFont {
	public BitmapFont font;
	/**
	 * Only one layout is kept, so the GlyphLayout returned by measure is overwritten by the next
	 * measure or spaceWidth call.
	 */
	private final GlyphLayout layout = new GlyphLayout();
	/** Clip box with y up; text wholly outside it is not drawn (the scissor cuts the rest). */
	private int clipX, clipY, clipWidth = Integer.MAX_VALUE / 2, clipHeight = Integer.MAX_VALUE / 2;

	public BmpFont(FileHandle fnt, FileHandle png) {
		font = new BitmapFont(fnt, png, false);
	}

	/** The em: the width of "M". JFont_Gdx spaces words by half of it and sets lines 5 pixels more apart. */
	public float spaceWidth() {
		return measure("M").width;
	}

	/** Width and height of s in pixels. */
	public GlyphLayout measure(String s) {
		layout.setText(font, s);
		return layout;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public void setColor(float r, float g, float b) {
		font.setColor(r, g, b, 1f);
	}

	/**
	 * Draws s with its top left at (x, y), y up. Placement is worked out by the caller, so anchor is
	 * taken as top left.
	 */
	public void draw(Batch batch, String s, int x, int y, int anchor) {
		// With y up and y as the text's top, the string is skipped when its top is below clipY or
		// its bottom (y minus the line height) is above the box's top.
		if (x > clipX + clipWidth || y - font.getLineHeight() > clipY + clipHeight || y < clipY) {
			return;
		}
		font.draw(batch, s, x, y);
	}
}
