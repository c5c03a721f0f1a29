/*
 * Runs the ItemPopup animation, but when it ends it calls only owner.canDrop and never
 * owner.onSelect.
 */
package com.privozo.ui.special;

import com.privozo.ui.GameElement;

/**
 * The pressed-button animation for an owner without rows to hide: when it ends only
 * owner.canDrop(touchX, touchY) runs.
 */
public class FlyEffect extends ItemPopup {

	public FlyEffect(int touchX, int touchY, int imgX, int imgY, int imageId, GameElement owner) {
		super(touchX, touchY, imgX, imgY, imageId, owner);
	}

	@Override
	protected void finish() {
		owner.canDrop(touchX, touchY);
	}
}
