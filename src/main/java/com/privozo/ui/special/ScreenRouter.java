/*
 * route stores the target and arguments, resets the frame count, sets state to the mode and opens
 * gameView. Each handle call draws the progress bar and counts a frame. Frame 2 runs the target's
 * work once on loader. From frame LOADING_FRAMES on, state returns to 0 and gameView.onEnd runs.
 */
package com.privozo.ui.special;

import com.privozo.game.LoadingBase;
import com.privozo.game.MyThread;
import com.privozo.game.com.GameController;
import com.privozo.util.Graphics;

/**
 * Switches scenes behind the loading view. route opens the view; the router's work runs on the
 * second frame, once the view has been drawn, and the view closes after LOADING_FRAMES frames.
 * Targets: 9 boot, 4 main menu, 6 and 5 battle, 2 next stage of the battle.
 */
public class ScreenRouter {
	public static final int LOADING_FRAMES = 10;
	public static LoadingBase loader = null;
	private int state = 0;
	private int target = 0;
	private int frames = 0;
	/** The arguments of the last route: for the battle (6), the save file to continue (11). */
	public int[] args = null;

	public static void init() {
		// loader stays null until init runs, and frame 2 of every known target calls it.
		loader = new MyThread();
	}

	/** 0 idle, otherwise the mode given to route: 1 the view covers the scene, 2 it is drawn over it. */
	public int getState() {
		return state;
	}

	public void route(int target, byte mode, int[] args) {
		this.target = target;
		this.args = args;
		this.frames = 0;
		this.state = mode;
		GameController.gameView.open();
	}

	public void handle(Graphics g) {
		GameController.gameView.drawProgressBar(g);
		frames++;
		// The test is equality, not at least, so the work runs on one frame only; an unknown
		// target does no work.
		if (frames == 2) {
			int work = target;
			if (work == 9) {
				loader.onInit();
				loader.onNext();
			} else if (work == 4) {
				loader.onNext();
			} else if (work == 6 || work == 5) {
				loader.onStart();
			} else if (work == 2) {
				loader.onRestart();
			}
		}
		// A route started by the work above begins its own count.
		if (frames >= LOADING_FRAMES) {
			// Example: with LOADING_FRAMES 10 the view ends on the tenth handle call, eight frames
			// after the work.
			state = 0;
			GameController.gameView.onEnd();
		}
	}

	public void handleOverlay(Graphics g) {
		handle(g);
	}
}
