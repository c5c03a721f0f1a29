/*
 * Stacked over its owner, it draws the pressed image on each paint and counts frames. The
 * constructor sets busy, so Screen.isBusy stays true while it runs. At limit it clears busy,
 * leaves the stack and calls finish once.
 */
package com.privozo.ui.special;

import com.privozo.ui.GameElement;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * The pressed-button animation. It shows the button's image pressed for limit frames over its
 * owner, keeping the stack busy, then closes and hands the press back: owner.onSelect(index)
 * shows the row again and owner.canDrop(touchX, touchY) runs the button's command.
 */
public class ItemPopup extends GameElement {
	public int index = 0;
	public int touchX, touchY;
	public int imageId;
	public GameElement owner;

	public ItemPopup(int touchX, int touchY, int imgX, int imgY, int imageId, GameElement owner) {
		this.touchX = touchX;
		this.touchY = touchY;
		this.startX = imgX;
		this.startY = imgY;
		this.imageId = imageId;
		this.owner = owner;
		busy = true;
	}

	@Override
	public void paint(Graphics g) {
		Painter.drawImageWithEffect(g, imageId, startX, startY, 2);
		count++;
		// The !active test makes the end run only once. Screen.paint then removes the element as
		// well, which changes nothing if it was already popped.
		if (count >= limit && !active) {
			active = true;
			busy = false;
			// Off the stack before the command runs, so a command that pops the stack takes the
			// owner and not this popup.
			if (screen != null && screen.top() == this) {
				// Pops only when it is the top, so an element pushed above it is not removed in
				// its place.
				screen.popScreen();
			}
			finish();
		}
	}

	/** Called once the animation is over. */
	protected void finish() {
		owner.onSelect(index);
		owner.canDrop(touchX, touchY);
	}

	/** A finger lifted during the animation is passed on, so the owner sees the press end. */
	@Override
	public boolean canRelease(int x, int y) {
		return owner.canRelease(x, y);
	}

	@Override
	public boolean canPress(int x, int y) {
		// Presses during the animation are swallowed.
		return true;
	}

	@Override
	public int getLayer() {
		return index;
	}

	@Override
	public Object getPayload() {
		return null;
	}
}
