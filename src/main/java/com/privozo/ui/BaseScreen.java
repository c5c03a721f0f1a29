/*
 * Base of the loading view. open marks it active and calls onEnter, close clears the flag, and
 * handle draws one frame through render; the default onEnd simply closes it.
 */
package com.privozo.ui;

import com.privozo.util.Graphics;

/**
 * The loading view the screen router shows while it switches scenes.
 */
public abstract class BaseScreen {
	public int layoutId = 0;
	public int layoutFlags = 0;
	public int scrollX = 0;
	public boolean active = false;

	/** Called each time the view opens. */
	public void onEnter() {
	}

	/** One frame of the loading bar while the router works. */
	public void drawProgressBar(Graphics g) {
	}

	/** One frame of the view while it stays open after the router is done. */
	public void render(Graphics g) {
	}

	public final void open() {
		active = true;
		onEnter();
	}

	public final void close() {
		active = false;
	}

	public final boolean isActive() {
		return active;
	}

	public final void handle(Graphics g) {
		render(g);
	}

	/** Loading is over. */
	public void onEnd() {
		// A subclass that overrides onEnd stays active unless it calls close itself.
		close();
	}
}
