/*
 * Bridges libGDX callbacks to the engine. create installs this object as the input processor and
 * as the handle kept in GameControl_Gdx, and render, skipped while paused, wraps each frame's
 * routeEvent in one sprite batch. Key presses go straight to the controller; releases and touches
 * reach the current scene only while the router is idle, going to its element stack when that is
 * active and otherwise to the scene's own handlers.
 */
package com.privozo.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.privozo.game.com.GameController;
import com.privozo.util.com.Graphics_Gdx;

/**
 * The libGDX application: builds the controller, then runs one game frame per render call and
 * hands input to the controller and the current scene in logical coordinates.
 */
public class GameApp extends InputAdapter implements ApplicationListener {
	public static boolean running = false;
	public Graphics_Gdx graphics;

	@Override
	public void create() {
		GameControl_Gdx control = new GameControl_Gdx();
		// The handle is in place before initGame runs.
		GameControl_Gdx.gameHandle = this;
		GameController.fullScreen = true;
		control.initGame();
		// initGame sets the text metrics only when english is false; MyActivity sets it (English).
		GameControl_Gdx.initDeviceInfo();
		graphics = new Graphics_Gdx();
		Gdx.input.setInputProcessor(this);
		// Catching BACK and MENU keeps the platform from acting on them, so they arrive at
		// keyDown.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		Gdx.input.setCatchKey(Input.Keys.MENU, true);
		// Frames are drawn only from here on.
		running = true;
	}

	@Override
	public void render() {
		// pause clears running, so no frame is counted or drawn while paused.
		if (!running) return;
		GameManager.frameCount++;
		GameManager.tickCount++;
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Everything drawn during routeEvent falls between begin and end of the one batch.
		graphics.batch.begin();
		GameController.routeEvent(graphics);
		graphics.batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		running = false;
	}

	@Override
	public void resume() {
		running = true;
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean keyDown(int keycode) {
		// Presses go to the controller whatever the scene or router state.
		GameController.sdkInstance.keyPressed(keycode);
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		Sound scene = scene();
		// Releases reach the scene only when its element stack is empty; the stack itself gets
		// none.
		if (scene != null && !scene.uiLayer.isActive()) scene.onRelease(keycode);
		return true;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		Sound scene = scene();
		// false leaves the touch unhandled while there is no scene or the router is switching.
		if (scene == null) return false;
		x = logicalX(x);
		y = logicalY(y);
		if (scene.uiLayer.isActive()) scene.uiLayer.pointerPressed(x, y);
		else scene.onPress(x, y);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Sound scene = scene();
		if (scene == null) return false;
		x = logicalX(x);
		y = logicalY(y);
		if (scene.uiLayer.isActive()) scene.uiLayer.pointerDragged(x, y);
		else scene.onDrag(x, y);
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Sound scene = scene();
		if (scene == null) return false;
		x = logicalX(x);
		y = logicalY(y);
		if (scene.uiLayer.isActive()) scene.uiLayer.pointerReleased(x, y);
		else scene.onTouch(x, y);
		return true;
	}

	/** No input reaches a scene while the router is switching scenes. */
	private static Sound scene() {
		if (GameManager.manager == null || GameController.screenRouter.getState() != 0) return null;
		return GameManager.manager.sound;
	}

	private static int logicalX(int x) {
		// Maps a device pixel to the logical screen, multiplying before dividing to keep
		// precision: a 1920-wide device with screenWidth 960 maps 1000 to 500.
		return x * GameManager.screenWidth / Gdx.graphics.getWidth();
	}

	private static int logicalY(int y) {
		return y * GameManager.screenHeight / Gdx.graphics.getHeight();
	}
}
