/*
 * Abstract drawing surface: it keeps an image scale in percent and declares colour, opacity, fill,
 * clip and region drawing for a platform to implement.
 */
package com.privozo.util;

import com.privozo.data.Frame;

/**
 * A drawing surface in logical coordinates: origin at the top left, y down, 960x540 in the large
 * layout. Painter draws through it; Graphics_Gdx is the libGDX one.
 */
public abstract class Graphics {
	/** Size in percent of images and digits that Painter draws by id; 100 draws them as they are. */
	public short scale = 100;

	public void setScale(short percent) {
		// Stores the percent only; nothing here rescales drawing.
		scale = percent;
	}

	/** Colour of later fills and text, 0xRRGGBB. */
	public abstract void setColor(int rgb);

	/** Opacity 0..255 of later fills and images. */
	public abstract void setAlpha(int alpha);

	public abstract void fillRect(int x, int y, int width, int height);

	/** Drawing outside this rectangle is cut off until the next setClip. */
	public abstract void setClip(int x, int y, int width, int height);

	/**
	 * The four getters report the current clip, so a caller can save it before setClip and restore
	 * it afterwards.
	 */
	public abstract int getClipX();

	public abstract int getClipY();

	public abstract int getClipWidth();

	public abstract int getClipHeight();

	/**
	 * Draws the srcWidth x srcHeight region of frame at (srcX, srcY), stretched to width x height,
	 * with the top left of what shows at (x, y). transform is a MIDP Sprite transform: 0 none, 1
	 * vertical mirror, 2 horizontal mirror, 3 rotated 180, 4 mirrored and rotated 270 clockwise, 5
	 * rotated 90, 6 rotated 270, 7 mirrored and rotated 90; 4 to 7 swap width and height on screen.
	 */
	public abstract void drawRegion(Frame frame, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y,
			int width, int height);
}
