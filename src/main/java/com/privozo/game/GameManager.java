/*
 * Shared singleton and screen settings. The controller builds the one GameManager; setScene
 * disposes the outgoing scene before installing the next, and handleKey routes keys either to the
 * scene's element stack as mapped actions or to the scene as raw codes. refresh drops all three
 * size pairs to the small layout when sound is off.
 */
package com.privozo.game;

import com.privozo.game.com.GameController;
import com.privozo.ui.special.ScreenRouter;
import com.privozo.ui.special.VirtualKeyBoard;
import com.privozo.ui.text.MessageBox;
import com.privozo.util.KeyMap;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the current scene and the screen metrics. The one instance is built by initGame; current()
 * and getInstance() both return it.
 */
public class GameManager {
	public static GameManager manager = null;

	/** Logical screen: 960x540 for the large layout (soundOn), 480x320 otherwise. */
	public static int screenWidth = 960, screenHeight = 540;
	public static int viewWidth = 960, viewHeight = 540;
	public static int gameWidth = 960, gameHeight = 540;
	public static int baseX = 0, extraHeight = 0;
	/** Touches arrive already in logical coordinates, so scaleX and scaleY are not applied. */
	public static boolean scaled = true;
	public static int scaleX = 1000, scaleY = 1000;

	/** Milliseconds per frame. */
	public static int frameDelay = 50;
	public static int frameCount = 0, tickCount = 0;
	public static int availableMemory = -1, linkState = 0, startMode = 0;
	public static boolean menuOpen = false, compactMode = false, skipAltTexts = false;
	public static boolean featureEnabled = false, optionEnabled = false;
	public static String lastError = null;

	public static MessageBox messageBox = null;
	public static Vector keyInput = new Vector();
	public static VirtualKeyBoard keyBoard = null;

	public Sound sound = null;
	/**
	 * Captured when the manager is built, so it is whatever router GameController holds at that
	 * moment.
	 */
	public ScreenRouter router = GameController.screenRouter;
	public Hashtable items = new Hashtable();

	public static GameManager getInstance() {
		return manager;
	}

	public static GameManager current() {
		return manager;
	}

	public static void refresh() {
		if (!GameController.soundOn) {
			// Only shrinks: with soundOn the sizes keep whatever they already hold.
			screenWidth = viewWidth = gameWidth = 480;
			screenHeight = viewHeight = gameHeight = 320;
		}
	}

	/** Treats the key as pressed, so the exit key asks to leave as the back key does. */
	public static void exit(int key) {
		GameController.sdkInstance.keyPressed(key);
	}

	/** The old scene is disposed before the new one takes its place. */
	public void setScene(Sound scene) {
		if (sound != null) sound.dispose();
		sound = scene;
	}

	/** A key goes to the top element of the scene's stack, or to the scene when the stack is empty. */
	public void handleKey(int code) {
		if (sound == null) return;
		// The stack receives the action KeyMap.getAction maps the code to; the scene instead gets
		// the raw code, first through onKey and then through onAction.
		if (sound.uiLayer.isActive()) sound.uiLayer.keyPressed(KeyMap.getAction(code));
		else {
			sound.onKey(code);
			sound.onAction(code);
		}
	}
}
