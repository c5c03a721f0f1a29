/*
 * layout splits the text into lines no wider than w, breaking at newlines, at the last space or
 * mid-word, and records each line's alignment and its top in heights. paint clips to bounds, draws
 * the lines shifted up by scrollY and applies colour markup as it goes. Markup stays in the line
 * strings and is skipped when measuring. select, press, drag and release change scrollY, always
 * clamped to 0..maxScroll, and isFinished reports when the end has been shown long enough.
 */
package com.privozo.ui.text;

import com.privozo.util.DataUtil;
import com.privozo.util.Font;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

import java.util.Vector;

/**
 * A block of text wrapped to a width, drawn inside bounds and scrolled line by line. The text may
 * carry markup: messagePrefix followed by 0x11 aligns the following lines left, by 0x12 centres
 * them, and by a digit picks the colour colors[digit] for the text after it.
 */
public class TextBox {
	public static char messagePrefix = '^';

	/** Text colours selected by the digit markup; MyThread sets the game's palette. */
	public static int[] colors = { 0, 0xFFFFFF };

	/** Colour of text before any colour markup. */
	public static final int TEXT_COLOR = 0xFFFFFF;

	/** x, y, width, height. layout sets width and height, setBounds all four. */
	public short[] bounds = new short[4];

	/** heights[i] is the top of line i; heights[lines.length] is the height of the whole text. */
	public int[] heights = null;

	/** Milliseconds the text stays up before isFinished may report true; 0 for no wait. */
	public int timeout = 0;

	public String[] lines = null;
	/** 0 left, 1 centred, per line. */
	public byte[] aligns = null;
	/** Clip area set by setStyle (x, y, w, h); drawing is also kept inside bounds. */
	public short[] clip = null;

	public int scrollY = 0;
	public int dragStartY = -1;
	public int dragStartScroll = 0;
	public long shownAt = 0;

	/**
	 * Example: a DataUtil.lineHeight of 18 gives 20 px per line.
	 */
	private static int lineHeight() {
		return DataUtil.lineHeight + 2;
	}

	private static int charWidth(char c) {
		return Font.measure(String.valueOf(c));
	}

	/**
	 * Wraps text to width w. With h == -1 the box is as tall as the text; otherwise it is h tall and
	 * the rest scrolls.
	 */
	public final void layout(String text, int w, int h) {
		if (text == null) {
			text = "";
		}
		Vector found = new Vector();
		Vector foundAligns = new Vector();
		byte align = 0;
		int start = 0;
		int width = 0;
		int lastSpace = -1;
		int widthAtSpace = 0;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// A prefix that is the text's last character counts as an ordinary character. Any code
			// after a prefix is skipped with it at zero width, but only 0x11 and 0x12 change
			// align, and the pair stays in the line string.
			if (c == messagePrefix && i + 1 < text.length()) {
				char code = text.charAt(i + 1);
				if (code == '\u0011') {
					align = 0;
				} else if (code == '\u0012') {
					align = 1;
				}
				i += 2;
				continue;
			}
			if (c == '\n') {
				found.addElement(text.substring(start, i));
				foundAligns.addElement(Byte.valueOf(align));
				i++;
				start = i;
				width = 0;
				lastSpace = -1;
				continue;
			}
			int cw = charWidth(c);
			// The i > start test keeps at least one character on each line, so a character wider
			// than w still gets a line of its own instead of looping.
			if (width + cw > w && i > start) {
				// Break at the last space of the line when there is one, else before this character.
				if (lastSpace > start) {
					found.addElement(text.substring(start, lastSpace));
					start = lastSpace + 1;
					// i is not advanced, so the same character is tried again on the new line.
					// Example: at 6 px per character, w 30 and "ab cdef", width is 30 at 'e' and
					// the space came at width 12. So "ab" is emitted and width becomes 30 - (12 +
					// 6) = 12, the width of "cd".
					width -= widthAtSpace + charWidth(' ');
				} else {
					found.addElement(text.substring(start, i));
					start = i;
					width = 0;
				}
				foundAligns.addElement(Byte.valueOf(align));
				lastSpace = -1;
				continue;
			}
			if (c == ' ') {
				lastSpace = i;
				widthAtSpace = width;
			}
			width += cw;
			i++;
		}
		// Empty text still gives one empty line, and text ending in a newline gets no extra empty
		// line.
		if (start < text.length() || found.isEmpty()) {
			found.addElement(text.substring(Math.min(start, text.length())));
			foundAligns.addElement(Byte.valueOf(align));
		}
		lines = new String[found.size()];
		aligns = new byte[lines.length];
		heights = new int[lines.length + 1];
		for (int n = 0; n < lines.length; n++) {
			lines[n] = (String) found.elementAt(n);
			aligns[n] = ((Byte) foundAligns.elementAt(n)).byteValue();
			// Example: 3 lines of 20 px give heights {0, 20, 40, 60}.
			heights[n + 1] = heights[n] + lineHeight();
		}
		// These write into the current bounds array, which a later setBounds replaces whole, as
		// Message2 does.
		bounds[2] = (short) w;
		bounds[3] = (short) (h == -1 ? heights[lines.length] : h);
		scrollY = 0;
		shownAt = 0;
	}

	public final void setBounds(short[] rect) {
		// The caller's array is kept, not copied, so later layout calls write their width and
		// height into it.
		bounds = rect;
	}

	public final void setStyle(short[] rect) {
		clip = rect;
	}

	public final void paint(Graphics g) {
		paint(g, (short) 0, (short) 0);
	}

	/** Draws the visible lines with bounds moved by (ox, oy). */
	public final void paint(Graphics g, short ox, short oy) {
		if (lines == null) {
			return;
		}
		if (shownAt == 0) {
			shownAt = System.currentTimeMillis();
		}
		int x = ox + bounds[0];
		int y = oy + bounds[1];
		int cx = x, cy = y, cw = bounds[2], ch = bounds[3];
		if (clip != null) {
			// The clip area is intersected with the moved bounds; width and height fall to 0 where
			// they do not overlap.
			int right = Math.min(cx + cw, clip[0] + clip[2]);
			int bottom = Math.min(cy + ch, clip[1] + clip[3]);
			cx = Math.max(cx, clip[0]);
			cy = Math.max(cy, clip[1]);
			cw = Math.max(0, right - cx);
			ch = Math.max(0, bottom - cy);
		}
		Painter.setClip(g, cx, cy, cw, ch);
		int color = TEXT_COLOR;
		for (int n = 0; n < lines.length; n++) {
			int top = y + heights[n] - scrollY;
			// Lines out of view are still walked, so colour markup above the view carries into the
			// visible lines.
			boolean shown = top + lineHeight() > y && top < y + bounds[3];
			int lineX = x;
			if (aligns[n] == 1) {
				lineX = x + (bounds[2] - textWidth(lines[n])) / 2;
			}
			color = drawLine(g, lines[n], lineX, top, color, shown);
		}
		Painter.resetClip(g);
	}

	/** Width of a line without its markup. */
	private static int textWidth(String line) {
		int w = 0;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == messagePrefix && i + 1 < line.length()) {
				i++;
			} else {
				w += charWidth(c);
			}
		}
		return w;
	}

	/** Draws one line run by run, switching colour at the markup; returns the colour at its end. */
	private static int drawLine(Graphics g, String line, int x, int y, int color, boolean shown) {
		StringBuffer run = new StringBuffer();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == messagePrefix && i + 1 < line.length()) {
				// The codes '0' to '9' pick a colour when colors has that entry. Any other code,
				// such as the alignment marks, is dropped and the colour stays as it was.
				int index = line.charAt(i + 1) - '0';
				i++;
				if (index >= 0 && index <= 9 && colors != null && index < colors.length) {
					if (shown && run.length() > 0) {
						Painter.drawText(g, run.toString(), x, y, color);
					}
					// x moves past the run so far, drawn or not, so the next run starts where it
					// ends.
					x += textWidth(run.toString());
					run.setLength(0);
					color = colors[index];
				}
			} else {
				run.append(c);
			}
		}
		if (shown && run.length() > 0) {
			Painter.drawText(g, run.toString(), x, y, color);
		}
		return color;
	}

	private int maxScroll() {
		if (heights == null) {
			return 0;
		}
		// Example: 60 px of text in a 40 px box scrolls at most 20, and text shorter than its box
		// cannot scroll.
		return Math.max(0, heights[heights.length - 1] - bounds[3]);
	}

	private void scrollTo(int y) {
		scrollY = Math.max(0, Math.min(y, maxScroll()));
	}

	/** The text has been scrolled to its end and, with a timeout, shown for that long. */
	public final boolean isFinished() {
		// shownAt stays 0 until the first paint, so text never painted is never finished.
		if (shownAt == 0 || scrollY < maxScroll()) {
			return false;
		}
		return timeout <= 0 || System.currentTimeMillis() - shownAt >= timeout;
	}

	/** Keys 13 and 17 (up and down) scroll one line. */
	public final void select(int key) {
		if (key == 13) {
			scrollTo(scrollY - lineHeight());
		} else if (key == 17) {
			scrollTo(scrollY + lineHeight());
		}
	}

	public final boolean contains(int x, int y) {
		return x >= bounds[0] && x < bounds[0] + bounds[2] && y >= bounds[1] && y < bounds[1] + bounds[3];
	}

	public final void press(int y) {
		dragStartY = y;
		dragStartScroll = scrollY;
	}

	/** Moves the text with the finger. */
	public final void drag(int y) {
		if (dragStartY != -1) {
			// Example: pressed at y 300 with scrollY 10, a finger at 260 gives scrollY 50, clamped
			// to maxScroll.
			scrollTo(dragStartScroll + dragStartY - y);
		}
	}

	public final void release(int y) {
		// The last position is applied before dragStartY is cleared, so later drags do nothing
		// until the next press.
		drag(y);
		dragStartY = -1;
	}
}
