/*
 * Translates raw key codes into the game's action numbers through a 256-entry table that init
 * fills and getAction reads.
 */
package com.privozo.util;

import com.badlogic.gdx.Input;

/**
 * Maps device key codes to the game's actions: 12 left, 15 right, 13 up, 17 down, 18 OK.
 */
public class KeyMap {
	public static int exitKey = Input.Keys.BACK;
	private static byte[] actions = new byte[256];

	public static void init() {
		actions = new byte[256];
		actions[Input.Keys.DPAD_LEFT] = 12;
		actions[Input.Keys.DPAD_RIGHT] = 15;
		actions[Input.Keys.DPAD_UP] = 13;
		actions[Input.Keys.DPAD_DOWN] = 17;
		actions[Input.Keys.DPAD_CENTER] = 18;
		actions[Input.Keys.ENTER] = 18;
	}

	/** 0 for a key with no action. */
	public static byte getAction(int keyCode) {
		// The bounds check keeps negative or oversized codes from throwing; for example, -1 and
		// 300 both return 0.
		return keyCode >= 0 && keyCode < actions.length ? actions[keyCode] : 0;
	}
}
