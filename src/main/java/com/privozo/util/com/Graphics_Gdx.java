/*
 * Implements Graphics with a SpriteBatch, a one-pixel white texture for fills and a GL scissor box
 * for the clip. Colour and alpha are kept in fields and applied on each draw, and every draw puts
 * the batch tint back to white. Fills and the scissor turn the game's downward y into the camera's
 * upward y by subtracting from the screen height. setClip flushes the batch first, so sprites
 * already queued are cut by the old box.
 */
package com.privozo.util.com;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.privozo.data.Frame;
import com.privozo.game.GameManager;
import com.privozo.util.Graphics;

/**
 * Graphics on a libGDX SpriteBatch. The game gives top-left coordinates with y down on a
 * screenWidth x screenHeight logical screen; the batch's camera has y up, so every draw is flipped
 * with height. The clip is a GL scissor box; each batch.begin() starts with the whole screen and
 * batch.end() switches the scissor off, so the next frame's glClear clears everything.
 */
public class Graphics_Gdx extends Graphics {
	/** The instance drawing now (the last one built). */
	public static Graphics_Gdx current = null;

	public SpriteBatch batch;
	public OrthographicCamera camera;
	public int width, height;
	public int clipX, clipY, clipWidth, clipHeight;
	/** 0xRRGGBB of fills and text. */
	public int color = 0xFFFFFF;
	public int alpha = 255;
	/** A 1x1 white texture, tinted for fills. */
	private Texture white;

	public Graphics_Gdx() {
		width = GameManager.screenWidth;
		height = GameManager.screenHeight;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, width, height);
		batch = new SpriteBatch() {
			@Override
			public void begin() {
				super.begin();
				resetClip();
			}

			@Override
			public void end() {
				super.end();
				Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
			}
		};
		// The projection is set once here, from the logical width and height the camera was sized
		// to.
		batch.setProjectionMatrix(camera.combined);
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		white = new Texture(pixmap);
		pixmap.dispose();
		clipWidth = width;
		clipHeight = height;
		// Building a second instance makes it the one that prepareDraw starts.
		current = this;
	}

	/** Makes sure the current batch is drawing, with an untinted colour. */
	public static void prepareDraw() {
		if (current == null) {
			return;
		}
		if (!current.batch.isDrawing()) {
			current.batch.begin();
		}
		// The tint is reset even when the batch was already drawing.
		current.batch.setColor(Color.WHITE);
	}

	@Override
	public void setColor(int rgb) {
		// The mask drops any alpha byte, so 0x80FF0000 is stored as 0xFF0000.
		color = rgb & 0xFFFFFF;
	}

	@Override
	public void setAlpha(int alpha) {
		// Clamped to the byte range: 300 becomes 255 and -5 becomes 0.
		this.alpha = Math.max(0, Math.min(255, alpha));
	}

	@Override
	public void fillRect(int x, int y, int w, int h) {
		// A zero or negative size draws nothing.
		if (w <= 0 || h <= 0) {
			return;
		}
		batch.setColor(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f, alpha / 255f);
		// The bottom edge in batch space: y 10 and h 20 on a 480-high screen give 450.
		batch.draw(white, x, height - y - h, w, h);
		batch.setColor(Color.WHITE);
	}

	private void resetClip() {
		setClip(0, 0, width, height);
	}

	@Override
	public void setClip(int x, int y, int w, int h) {
		// Kept inside the screen.
		int right = Math.min(width, x + w);
		int bottom = Math.min(height, y + h);
		// Right and bottom are taken before x and y are clamped, so a box at x -10 with width 50
		// becomes x 0 with width 40.
		x = Math.max(0, x);
		y = Math.max(0, y);
		w = Math.max(0, right - x);
		h = Math.max(0, bottom - y);
		if (batch.isDrawing()) {
			// Without the flush, sprites queued under the old clip would be drawn with the new
			// scissor box.
			batch.flush();
		}
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
		// The full screen switches the scissor off instead of setting a whole-screen box.
		if (x == 0 && y == 0 && w == width && h == height) {
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		} else {
			// The scissor works in back-buffer pixels, so a 960-wide logical screen on a
			// 1920-pixel buffer doubles every value.
			float sx = Gdx.graphics.getBackBufferWidth() / (float) width;
			float sy = Gdx.graphics.getBackBufferHeight() / (float) height;
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			// GL's scissor origin is the bottom left, hence height - y - h for its y.
			Gdx.gl.glScissor(Math.round(x * sx), Math.round((height - y - h) * sy), Math.round(w * sx), Math.round(h * sy));
		}
	}

	@Override
	public int getClipX() {
		return clipX;
	}

	@Override
	public int getClipY() {
		return clipY;
	}

	@Override
	public int getClipWidth() {
		return clipWidth;
	}

	@Override
	public int getClipHeight() {
		return clipHeight;
	}

	@Override
	public void drawRegion(Frame frame, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y,
			int width, int height) {
		if (frame == null || frame.getImage() == null || srcWidth <= 0 || srcHeight <= 0) {
			return;
		}
		float w = width;
		float h = height;
		// Transforms 4 to 7 turn the image by a quarter, so its box on screen swaps width and
		// height.
		boolean swap = transform >= 4;
		float boxW = swap ? h : w;
		float boxH = swap ? w : h;
		// Rotation in libGDX turns counterclockwise with y up; MIDP's turns clockwise with y down.
		float rotation = 0;
		boolean flipX = false;
		boolean flipY = false;
		switch (transform) {
			case 1: flipY = true; break;
			case 2: flipX = true; break;
			case 3: rotation = 180; break;
			case 4: flipX = true; rotation = 90; break;
			case 5: rotation = -90; break;
			case 6: rotation = 90; break;
			case 7: flipX = true; rotation = -90; break;
			default: break;
		}
		// The sprite is drawn around its centre with origin w/2, h/2, so rotation turns it in
		// place; using boxW puts the turned box's left edge at x.
		float centerX = x + boxW / 2;
		float centerY = height - y - boxH / 2;
		// Images take only the alpha as tint, never the fill colour.
		batch.setColor(1f, 1f, 1f, alpha / 255f);
		batch.draw(frame.getImage(), centerX - w / 2, centerY - h / 2, w / 2, h / 2, w, h, 1f, 1f, rotation,
				srcX, srcY, srcWidth, srcHeight, flipX, flipY);
		batch.setColor(Color.WHITE);
	}
}
