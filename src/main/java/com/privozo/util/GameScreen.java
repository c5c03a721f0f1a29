package com.privozo.util;

/**
 * Subclasses implement every lifecycle and sound call. initScreen and update do nothing unless
 * overridden.
 */
public abstract class GameScreen {
	
	public static boolean paused = false;
	public static boolean loaded = false;
	
	public static void initAll() {}
		
	public abstract void onStart();
	
	public abstract void play(int id);
	
	public abstract void stop(int id);
	
	public abstract void unload(int id);
	
	public abstract void onStop();
	
	public abstract void onPause();

	public abstract void onResume();
	
	public abstract void onDestroy();
	
	public abstract void volumeUp();

	public abstract void volumeDown();

	public abstract void render();
	
	public void initScreen() {}
	
	public void update() {}
}
