package com.privozo.ui;

import com.privozo.engine.Entity;
import com.privozo.game.GameManager;
import com.privozo.game.com.GameController;
import com.privozo.util.Graphics;

import java.util.Vector;

/**
 * Base for UI elements. advance slides an element in, and animateAndPaint slides it out again.
 */
public abstract class GameElement {
	/**
	 * slideStep is the pixel length of one slide step when step counts are derived from distances.
	 */
	public static byte slideStep = 25, vH = 10;

	public boolean visible = true;

	public boolean active = false;

	public byte phase = 0;

	public boolean finished = false;

	public int startX;

	public int startY;

	public int distance;

	public int height;

	public int width;

	/**
	 * Non-zero value an element writes into a row's hide flag while an ItemPopup shows that row.
	 */
	public byte hideMark = 1;

	public int pendingCount;

	public int rowHeight;

	public short selection;

	public short targetId = -1;

	public short nextId = -1;

	public Screen screen = null;

	public short confirmId = 0;

	public boolean busy = false;

	public short okAction = 0;

	public short cancelAction = 0;

	public short lastAction = 0;

	public byte state = 0;

	public Vector items = null;

	public String label = null;

	public Vector children = null;

	public short tag = 0;

	public byte mode = 0;

	public short rate = 0;

	public short count = 0;

	public short limit = 3;

	/**
	 * -2000 keeps an element off screen until advance places it.
	 */
	private int posX = -2000;

	private int posY = -2000;

	private int stepX = 0;

	private short stage = 0;

	private short stepCount = 0;

	public boolean enabled = true;

	public boolean horizontal = false;

	public boolean interactive = true;

	public void onStart() {
	}

	public void onSelect(int index) {
	}

	public void onMessage(Entity sprite) {
	}

	public final void setScreen(Screen uiScreen) {
		screen = uiScreen;
	}

	public abstract void paint(Graphics g);

	public void paintAt(Graphics g, int x, int y) {
	}

	public boolean canEnter(int key, int repeat) {
		return true;
	}

	public void onEnd() {
	}

	public boolean canDrop(int x, int y) {
		return true;
	}

	/** Paints the element, sliding it out once the entry slide has finished; returns true when it has left the screen. */
	public final boolean animateAndPaint(Graphics g) {
		boolean done = true;
		if (stage == 1) {
			// The first call after the entry slide only switches to the exit stage, which starts
			// moving on the same call.
			stage = 2;
		}
		if (stage == 2) {
			if (horizontal) {
				posX += stepX;
				if (posX > GameManager.gameWidth) {
					return done;
				}
			} else {
				posY -= stepX;
				if (posY + height < 0) {
					return done;
				}
			}
		}
		paintAt(g, posX, posY);
		return false;
	}

	public abstract int getLayer();

	public final void paintNow(Graphics g) {
		paintAt(g, posX, posY);
	}

	public boolean canPress(int x, int y) {
		// Presses are accepted below limit, or while entry slide steps remain.
		return count < limit || stepCount != 0;
	}

	public abstract Object getPayload();

	public boolean canRelease(int x, int y) {
		return true;
	}

	public void onPause() {
	}

	public boolean canDrag(int x, int y) {
		return true;
	}

	public void onResume() {
	}

	public void onCancel() {
	}

	/** Steps the entry slide; returns true once it is done or sliding is disabled. */
	public final boolean advance() {
		boolean done = true;
		if (enabled) {
			if (stage == 0) {
				stage = 1;
				if (horizontal) {
					posX = -distance;
					posY = startY;
					// One step per slideStep of distance, at least one. For example, distance 250 gives 10
					// steps of (startX + 250) / 10.
					stepCount = (short) Math.max(1, distance / slideStep);
					stepX = (startX + distance) / stepCount;
				} else {
					posX = startX;
					posY = -height;
					if (GameController.smoothSlide) {
						// Smooth sliding scales the step count with the travel distance: height
						// 100 plus startY 150 gives 10 steps of 25. Otherwise there are always 5
						// steps. A travel shorter than slideStep still takes one step.
						stepCount = (short) Math.max(1, (height + startY) / slideStep);
					} else {
						stepCount = 5;
					}
					stepX = (height + startY) / stepCount;
				}
			} else if (stage == 1) {
				if (horizontal) {
					posX += stepX;
					// Integer steps can stop short of startX by the rounding remainder.
					stepCount--;
					if (stepCount == 0) {
						return done;
					}
				} else {
					posY += stepX;
					stepCount--;
					if (stepCount == 0) {
						return done;
					}
				}
			}
			done = false;
		}
		return done;
	}
}
