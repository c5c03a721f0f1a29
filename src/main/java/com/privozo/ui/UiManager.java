/*
 * Holds a first and last index pair that setRange sets together; refresh does nothing.
 */
package com.privozo.ui;

/**
 * The range of entries an option grid shows.
 */
public class UiManager {
	public int first = 0, last = 0;

	/** Nothing is cached between frames, so there is nothing to redraw ahead of the next paint. */
	public static void refresh() {
	}

	public final void setRange(int from, int to) {
		first = from;
		last = to;
	}
}
