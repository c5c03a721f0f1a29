/*
 * Holds a scene's UI elements as a stack in a Vector, bottom first. Each frame paint walks a copy
 * of the stack, stepping and drawing every element and dropping those that set active. The input
 * handlers pass each event to the top element alone. showDialog builds an OptionGrid and pushes it
 * like any other element. setDispatcher links the dispatcher back to this screen through its
 * manager field, so commands from elements can reach the stack.
 */
package com.privozo.ui;

import com.privozo.ui.text.OptionGrid;
import com.privozo.util.Graphics;

import java.util.Vector;

/**
 * A scene's stack of UI elements, painted bottom to top. Input goes to the top element only, and an
 * element that sets active is taken off after its paint. Commands from the elements go to
 * dispatcher.
 */
public class Screen {
	public Vector elements = new Vector();
	public CommandDispatcher dispatcher;
	public UiManager uiManager = new UiManager();

	public Screen() {
		setDispatcher(new CommandDispatcher());
	}

	public final void setDispatcher(CommandDispatcher handler) {
		dispatcher = handler;
		// The handler gets this screen as its manager, so every dispatcher installed here knows
		// the stack it serves.
		handler.manager = this;
	}

	public final void pushScreen(GameElement element) {
		// The element learns its screen before it is stacked, so it can reach screen.dispatcher
		// when it sends a command.
		element.setScreen(this);
		elements.addElement(element);
	}

	public final void popScreen() {
		if (!elements.isEmpty()) elements.removeElementAt(elements.size() - 1);
	}

	public final void clearScreens() {
		elements.removeAllElements();
	}

	/** The topmost element opened with this confirmId, or null. */
	public final GameElement findScreen(short confirmId) {
		// Walks from the top down, so with duplicate confirmIds the most recently pushed element
		// wins.
		for (int i = elements.size() - 1; i >= 0; i--) {
			GameElement element = (GameElement) elements.elementAt(i);
			if (element.confirmId == confirmId) return element;
		}
		return null;
	}

	/** Shows entry index of the stack alone, closing those above it. */
	public final void showAt(int index) {
		// setSize truncates the Vector, and the min keeps it from growing with null slots.
		// Example: with 5 elements showAt(1) leaves 2, showAt(9) leaves all 5, and a negative
		// index changes nothing.
		if (index >= 0) elements.setSize(Math.min(index + 1, elements.size()));
	}

	/** True while an element such as a press animation is still running. */
	public final boolean isBusy() {
		for (int i = 0; i < elements.size(); i++) {
			if (((GameElement) elements.elementAt(i)).busy) return true;
		}
		return false;
	}

	public final boolean isActive() {
		return !elements.isEmpty();
	}

	public final int getCount() {
		return elements.size();
	}

	public final GameElement top() {
		return elements.isEmpty() ? null : (GameElement) elements.lastElement();
	}

	public final void paint(Graphics g) {
		// The copy keeps the loop stable while elements are removed below, and an element pushed
		// during this frame first paints on the next one.
		Vector shown = (Vector) elements.clone();
		for (int i = 0; i < shown.size(); i++) {
			GameElement element = (GameElement) shown.elementAt(i);
			// onEnd is the element's step of the frame (its animations), before its paint.
			element.onEnd();
			element.paint(g);
			// An element that set active is still stepped and painted in this frame before it
			// goes.
			if (element.active) elements.removeElement(element);
		}
	}

	/** A text box with a title and one button per label; a button sends its id. */
	public final void showDialog(String title, String text, String[] labels, short[] ids) {
		OptionGrid grid = new OptionGrid();
		grid.setCaption(title);
		grid.setItems(text, labels, ids);
		pushScreen(grid);
	}

	public final void release() {
		clearScreens();
	}

	public final void onResume() {
		for (int i = 0; i < elements.size(); i++) {
			((GameElement) elements.elementAt(i)).onResume();
		}
	}

	public final void keyPressed(int action) {
		// Only the top element sees the event, and its boolean result is not used here.
		if (isActive()) top().canEnter(action, 0);
	}

	public final void pointerPressed(int x, int y) {
		if (isActive()) top().canPress(x, y);
	}

	public final void pointerDragged(int x, int y) {
		if (isActive()) top().canDrag(x, y);
	}

	public final void pointerReleased(int x, int y) {
		if (isActive()) top().canRelease(x, y);
	}
}
