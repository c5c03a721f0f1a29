/*
 * Static helpers that turn image ids, digit strips and text ids into calls on a Graphics. The
 * id-based methods fetch a short[] record from DataLoader.getInfo and pass through drawPart. In
 * that record, indices 0 to 3 give the source x, y, width and height, index 4 the file and index 7
 * the pressed-state file. drawPart loads the file's Frame and scales the destination by g.scale
 * percent. Every method that changes alpha sets it back to 255 afterwards, and the boxed drawText
 * restores the caller's clip.
 */
package com.privozo.util;

import com.privozo.data.DataLoader;
import com.privozo.data.Frame;
import com.privozo.game.GameManager;

/**
 * Every drawing call of the game, on a Graphics. Coordinates are the top left of what is drawn,
 * colours 0xRRGGBB, alpha 0..255. An image id is looked up with DataLoader.getInfo (its file and
 * the rectangle in it); an id without info draws nothing.
 * <p>
 * Numbers are drawn from a digit strip: an image holding the glyphs 0 to 9 side by side, each a
 * tenth of the image's width.
 */
public final class Painter {
	/** A platform drawing helper loaded by name (absent in this build, so it stays null). */
	public static Drawer drawer = null;
	/** Set by MyActivity. */
	public static boolean enabled = false;

	public static void setClip(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	/** Clips to the whole screen again. */
	public static void resetClip(Graphics g) {
		g.setClip(0, 0, GameManager.screenWidth, GameManager.screenHeight);
	}

	public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Alpha goes back to 255 after the fill so that the next draw on g is not left translucent.
	 */
	public static void fillTranslucent(Graphics g, int x, int y, int width, int height, int color, int alpha) {
		g.setAlpha(alpha);
		fillRect(g, x, y, width, height, color);
		g.setAlpha(255);
	}

	/** A 2-pixel light grey border along the inside of the box. */
	public static void drawFrame(Graphics g, int x, int y, int width, int height) {
		// The top and bottom strips span the full width and the side strips the full height, so
		// each corner is painted twice.
		fillRect(g, x, y, width, 2, 0xC0C0C0);
		fillRect(g, x, y + height - 2, width, 2, 0xC0C0C0);
		fillRect(g, x, y, 2, height, 0xC0C0C0);
		fillRect(g, x + width - 2, y, 2, height, 0xC0C0C0);
	}

	/** The dark blue backdrop of the loading view. */
	public static void drawBackground(Graphics g, int x, int y, int width, int height) {
		fillRect(g, x, y, width, height, 0x102040);
	}

	/** Darkens the box: half-transparent black, or three-quarters when strong. */
	public static void drawOverlay(Graphics g, int x, int y, int width, int height, boolean strong) {
		fillTranslucent(g, x, y, width, height, 0, strong ? 192 : 128);
	}

	/** Image id, scaled by g.scale. */
	public static void drawImage(Graphics g, int id, int x, int y) {
		// Goes through the faded path at full alpha, so both overloads share the single info
		// lookup.
		drawImageFaded(g, id, x, y, 255);
	}

	/** The whole of a loaded image. */
	public static void drawImage(Graphics g, Frame frame, int x, int y) {
		if (frame != null) {
			// Drawn unscaled, with the destination size equal to the frame's size, unlike the
			// id-based methods that apply g.scale.
			g.drawRegion(frame, 0, 0, frame.getWidth(), frame.getHeight(), 0, x, y, frame.getWidth(), frame.getHeight());
		}
	}

	public static void drawImageFaded(Graphics g, int id, int x, int y, int alpha) {
		short[] info = DataLoader.getInfo(id);
		if (info != null) {
			// Passes the source x and width from info; drawPart takes the source y and height from
			// info[1] and info[3] itself.
			drawPart(g, info, info[4], info[0], info[2], x, y, alpha);
		}
	}

	/**
	 * An image in its pressed look (effect not 0): the image's pressed-state file (info[7]) under a
	 * light flash. Effect 0 draws it plainly.
	 */
	public static void drawImageWithEffect(Graphics g, int id, int x, int y, int effect) {
		short[] info = DataLoader.getInfo(id);
		if (info == null) {
			return;
		}
		if (effect == 0) {
			drawImage(g, id, x, y);
			return;
		}
		drawPart(g, info, info[7], info[0], info[2], x, y, 255);
		// The flash covers the image's scaled size: with g.scale 150 and an info size of 40 by 20,
		// it fills 60 by 30.
		fillTranslucent(g, x, y, info[2] * g.scale / 100, info[3] * g.scale / 100, 0xFFFFFF, 80);
	}

	/** Image id stretched to width x height. */
	public static void drawScaled(Graphics g, int id, int x, int y, int width, int height) {
		short[] info = DataLoader.getInfo(id);
		if (info != null) {
			// Unlike drawPart, a null frame is handed on to g.drawRegion, which
			// Graphics_Gdx.drawRegion returns from without drawing; the target size is used as
			// given, not scaled by g.scale.
			Frame frame = DataLoader.loadFrame(info[4], g);
			g.drawRegion(frame, info[0], info[1], info[2], info[3], 0, x, y, width, height);
		}
	}

	/** A region of a loaded image, as it is (the clip set before cuts it). */
	public static void drawClipped(Graphics g, Frame frame, int x, int y, int srcX, int srcY, int width, int height) {
		g.drawRegion(frame, srcX, srcY, width, height, 0, x, y, width, height);
	}

	/** A region of a sprite's image, at the frame's scale, with alpha. */
	public static void drawRegion(Graphics g, Frame frame, int x, int y, int srcX, int srcY, int width, int height, int alpha) {
		drawTransformed(g, frame, x, y, srcX, srcY, width, height, (byte) 0, alpha);
	}

	/** As drawRegion, turned and mirrored by a MIDP transform (see Graphics.drawRegion). */
	public static void drawTransformed(Graphics g, Frame frame, int x, int y, int srcX, int srcY, int width, int height,
			byte transform, int alpha) {
		if (frame == null) {
			return;
		}
		g.setAlpha(alpha);
		// Scaled by the frame's own scale percent, not g.scale: with frame.scale 200, a 16 by 8
		// region is drawn at 32 by 16.
		g.drawRegion(frame, srcX, srcY, width, height, transform, x, y, width * frame.scale / 100, height * frame.scale / 100);
		g.setAlpha(255);
	}

	/** Number of decimal digits of value (1 for 0; the sign is not counted). */
	public static int digitCount(int value) {
		// Widening to long before abs keeps Integer.MIN_VALUE from staying negative, so it counts
		// as 10 digits.
		return String.valueOf(Math.abs((long) value)).length();
	}

	/** value in the digits of the strip imageId, scaled by g.scale. */
	public static void drawNumber(Graphics g, int value, int imageId, int x, int y) {
		drawValueFaded(g, value, imageId, x, y, 255);
	}

	public static void drawValueFaded(Graphics g, int value, int imageId, int x, int y, int alpha) {
		short[] info = DataLoader.getInfo(imageId);
		if (info == null) {
			return;
		}
		// Only the magnitude is drawn, so a negative value shows without any sign.
		String digits = String.valueOf(Math.abs((long) value));
		// Integer division: a 105-pixel strip gives 10-pixel glyphs, and its last 5 columns are
		// never read.
		int digitWidth = info[2] / 10;
		for (int i = 0; i < digits.length(); i++) {
			int digit = digits.charAt(i) - '0';
			// Value 305 reads the glyphs 3, 0 and 5 at info[0] + digit * digitWidth; with
			// digitWidth 10 and g.scale 150, they land 15 pixels apart.
			drawPart(g, info, info[4], info[0] + digit * digitWidth, digitWidth, x + i * digitWidth * g.scale / 100, y, alpha);
		}
	}

	/** A digit string in the game font: white, over a black copy at (shadowX + 1, shadowY + 1). */
	public static void drawDigits(Graphics g, String digits, int x, int y, int shadowX, int shadowY) {
		// The shadow is drawn first, so the white copy is painted over it.
		Font.draw(g, digits, shadowX + 1, shadowY + 1, 0);
		Font.draw(g, digits, x, y, 0xFFFFFF);
	}

	public static void drawText(Graphics g, String text, int x, int y, int color) {
		Font.draw(g, text, x, y, color);
	}

	/** style 1 adds a black shadow, 2 a black outline. */
	public static void drawText(Graphics g, String text, int x, int y, int color, int style) {
		// Any style other than 1 or 2 draws only the coloured text.
		if (style == 1) {
			Font.draw(g, text, x + 1, y + 1, 0);
		} else if (style == 2) {
			// Four one-pixel offsets without diagonals form the outline, and the coloured text
			// then goes on top.
			Font.draw(g, text, x - 1, y, 0);
			Font.draw(g, text, x + 1, y, 0);
			Font.draw(g, text, x, y - 1, 0);
			Font.draw(g, text, x, y + 1, 0);
		}
		Font.draw(g, text, x, y, color);
	}

	/** String textId in white, centred vertically in the box and cut off at its edges and the clip. */
	public static void drawText(Graphics g, int textId, int x, int y, int width, int height) {
		String text = DataLoader.getString(textId);
		if (text == null) {
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// The new clip is the overlap of the box and the current clip. A box at x 10, width 100,
		// inside a clip at x 50, width 200, gives left 50 and width 60. A box outside the clip
		// gives a negative size, which Graphics_Gdx.setClip turns into 0.
		int left = Math.max(x, clipX);
		int top = Math.max(y, clipY);
		g.setClip(left, top, Math.min(x + width, clipX + clipWidth) - left, Math.min(y + height, clipY + clipHeight) - top);
		// Centred only vertically: height 40 with a Font.metric() of 20 draws the text at y + 10,
		// starting at x.
		Font.draw(g, text, x, y + (height - Font.metric()) / 2, 0xFFFFFF);
		// The caller's clip is put back, so later drawing is not cut to this box.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/** width columns of the image from srcX, out of the file fileId, scaled by g.scale. */
	private static void drawPart(Graphics g, short[] info, int fileId, int srcX, int width, int x, int y, int alpha) {
		Frame frame = DataLoader.loadFrame(fileId, g);
		if (frame == null) {
			return;
		}
		g.setAlpha(alpha);
		// The source y and height always come from info, so only horizontal slices such as digit
		// glyphs can be cut out.
		g.drawRegion(frame, srcX, info[1], width, info[3], 0, x, y, width * g.scale / 100, info[3] * g.scale / 100);
		g.setAlpha(255);
	}
}
