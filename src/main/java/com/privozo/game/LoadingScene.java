/*
 * Installs a scene whose only work is the router request in onStart; open makes that request
 * before setScene disposes the current scene.
 */
package com.privozo.game;

import com.privozo.game.com.GameController;

/**
 * The scene that leads into the battle: it hands over to the screen router, which builds the
 * battle scene behind the loading view.
 */
public class LoadingScene extends Sound {
	public static boolean enabled = false;

	public static void open() {
		LoadingScene loader = new LoadingScene();
		loader.onStart();
		GameManager.getInstance().setScene(loader);
	}

	public void onStart() {
		GameController.screenRouter.route(6, (byte) 1, new int[]{11});
	}
}
