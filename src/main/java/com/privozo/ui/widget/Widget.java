/*
 * Base of a container entry. It holds its config, items and owner, its placed position, the
 * container's offset and clip, and its focus and disabled flags. Subclasses draw themselves. The
 * default handleKey turns direction keys into focus moves, and itemName reads field 1 of an item.
 */
package com.privozo.ui.widget;

import com.privozo.data.DataRecord;
import com.privozo.ui.GameElement;
import com.privozo.util.Graphics;

/**
 * One entry of an ElementContainer. config: [0] id, [1] type, [2],[3] x/y, [4],[5] w/h, [6]
 * command of key 18, [7],[8] focus flags. The container places it and sets the clip.
 */
public abstract class Widget {
	public short[] config;
	public DataRecord[] items;
	public GameElement owner;
	public int x, y, width, height;
	public int offsetX, offsetY;
	public int clipX, clipY, clipW, clipH;
	/** 1 while the widget has the focus. */
	public byte selected = 0;
	public byte disabled = 0;
	/** The item shown; items[index] is the container's payload. */
	public int index = 0;

	/** Called after the container has placed the widget. */
	public void layout() {
	}

	public abstract void draw(Graphics g);

	/** Returns 1 to move the focus back (left, up), 2 to move it on (right, down), 0 to keep it. */
	public byte handleKey(int key, int repeat) {
		if (key == 12 || key == 13) {
			return 1;
		}
		if (key == 15 || key == 17) {
			return 2;
		}
		return 0;
	}

	/** A touch on the widget that already has the focus. */
	public void press(int px, int py) {
	}

	/** Name of item i, or "" without one. */
	protected final String itemName(int i) {
		// Any missing item, record or field gives "", so subclasses can draw a name without
		// checks.
		if (items == null || i < 0 || i >= items.length || items[i] == null || items[i].fields == null
				|| items[i].fields.length < 2) {
			return "";
		}
		return items[i].fields[1];
	}
}
