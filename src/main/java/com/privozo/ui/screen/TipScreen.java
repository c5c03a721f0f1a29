/*
 * Shows a tip made of two animated sprites, 242 centred and 243 near the bottom, loaded in onStart
 * and attached to the manager's sound object. paint draws both sprites and advances their
 * animations only when GameManager.frameCount is a multiple of 3. A leftward drag of more than 100
 * px from its first point sets active, and a press clears the drag origin.
 */
package com.privozo.ui.screen;

import com.privozo.engine.Entity;
import com.privozo.game.GameManager;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.util.Graphics;

/** 提示界面. */
public final class TipScreen extends GameElement {

	public TipScreen() {
		super();
		this.dragStartX = -1;
		this.enabled = false;
	}

	private static Entity loadSprite(int spriteId) {
		Entity sprite = Entity.create(spriteId);
		sprite.attach(GameManager.getInstance().sound, (short) -1);
		return sprite;
	}

	
	@Override
	public void onStart() {
		this.startY = 0;
		this.height = 1;
		this.titleSprite = loadSprite(242);
		this.hintSprite = loadSprite(243);
	}

	
	@Override
	public void paint(Graphics g) {
		if (this.titleSprite != null) {
			titleSprite.drawAt(g, GameManager.screenWidth / 2, GameManager.screenHeight
					/ 2 + titleSprite.getBoundsHeight() / 2, (byte) 0);
		}
		if (this.hintSprite != null) {
			// The hint sits 100 px above the bottom edge with sound on and 40 px above it
			// otherwise.
			if (GameController.soundOn) {
				hintSprite.drawAt(g, GameManager.screenWidth / 2,
						GameManager.screenHeight - 100, (byte) 0);	
			}else {
				hintSprite.drawAt(g, GameManager.screenWidth / 2,
						GameManager.screenHeight - 40, (byte) 0);	
			}
			
		}
		
		if (GameManager.frameCount % 3 == 0) {
			if (this.titleSprite != null) {
				titleSprite.update();
			}
			if (this.hintSprite != null) {
				hintSprite.update();
			}
		}
	}

	@Override
	public boolean canEnter(int key, int repeat) {
		return true;
	}

	@Override
	public boolean canDrag(final int x, final int y) {
		// dragStartX keeps the first x of the drag. Moving more than 100 px left of it sets
		// active.
		if (this.dragStartX == -1) {
			this.dragStartX = x;
		}
		if (this.dragStartX - x > 100) {
			active = true;
		}
		return true;
	}

	/**
	 * Clearing the origin makes the next drag measure from its own first point. Example: a drag
	 * starting at x 300 sets active once it reaches x 199.
	 */
	@Override
	public boolean canPress(final int x, final int y) {
		if (this.dragStartX != -1) {
			this.dragStartX = -1;
		}
		return true;
	}

	@Override
	public Object getPayload() {
		return null;
	}

	
	@Override
	public int getLayer() {
		return 0;

	}

	
	@Override
	public void onEnd() {
	}

	Entity titleSprite;

	Entity hintSprite;

	public int dragStartX;
}
