package com.privozo.game;

/**
 * Platform hooks of the main menu scene.
 */
public abstract class MenuBase {
	/** The menu is shown. */
	public abstract void onStart();

	/** A tap on the menu that no menu button took. */
	public abstract void onClick(int x, int y);

	/** A dialog opens over the menu. */
	public abstract void onHide();

	/** The last dialog over the menu closed. */
	public abstract void onShow();
}
