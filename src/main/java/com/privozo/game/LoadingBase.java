package com.privozo.game;

/**
 * The loading steps the screen router runs behind the loading view.
 */
public abstract class LoadingBase {
	/** Builds the battle scene. */
	public abstract void onStart();

	/** Reloads the battle's resources for the next stage. */
	public abstract void onRestart();

	/** Runs once at boot. */
	public abstract void onInit();

	/** Opens the first scene after boot, and the menu again later. */
	public abstract void onNext();
}
