/*
 * Loads its rows by type, takes its size from the panel image and centres itself. setText gives
 * the first text row a TextBox, and paint draws each row's image relative to the panel's corner,
 * then the text. Touches are swallowed until count reaches limit. After that, a row with a command
 * sends it, and any other touch sets active so that Screen.paint removes the panel.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.game.GameManager;
import com.privozo.ui.GameElement;
import com.privozo.ui.text.TextBox;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * A small message panel laid out by table type, centred on the screen. Rows are read as in
 * ItemScreen: [1] tag (-1 = the text area), [2] image id or -1, [3],[4] offset, [5],[6] box, [7]
 * command. Row 0 is the panel image. A touch on a row with a command sends it; any other touch
 * closes the panel.
 */
public final class Message2 extends GameElement {
	public short[][] values;
	public TextBox text = null;

	public Message2(int type) {
		confirmId = (short) type;
		values = DataLoader.loadTable(type);
		short[] info = DataLoader.getInfo(values[0][2]);
		if (info != null) {
			width = info[2];
			height = info[3];
		}
		// Example: screenWidth 960 and a 400 px wide panel give startX 280.
		startX = (GameManager.screenWidth - width) / 2;
		startY = (GameManager.screenHeight - height) / 2;
	}

	public final void setText(String message) {
		for (int i = 0; i < values.length; i++) {
			if (values[i][1] == -1) {
				text = new TextBox();
				text.layout(message, values[i][5], values[i][6]);
				text.setBounds(new short[] { values[i][3], values[i][4], values[i][5], values[i][6] });
				return;
			}
		}
	}

	@Override
	public final void paint(Graphics g) {
		if (count < limit) {
			count++;
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i][2] != -1) {
				int x = startX + values[i][3];
				int y = startY + values[i][4];
				short[] info = DataLoader.getInfo(values[i][2]);
				// Row 0 is never centred. Example: a box 100 wide and an image 60 wide move x
				// right by 20.
				if (i > 0 && values[i][5] > 0 && info != null) {
					// Images other than the panel are centred in their box.
					x += (values[i][5] - info[2]) / 2;
					y += (values[i][6] - info[3]) / 2;
				}
				Painter.drawImage(g, values[i][2], x, y);
			}
		}
		if (text != null) {
			text.paint(g, (short) startX, (short) startY);
		}
	}

	@Override
	public final boolean canPress(int x, int y) {
		if (count < limit) {
			return true;
		}
		for (int i = 0; i < values.length; i++) {
			// The touch is tested as a 2x2 rectangle, and rows of 7 or fewer entries carry no
			// command.
			if (values[i].length > 7 && values[i][7] != 0 && DataUtil.collidesRect(x, y, 2, 2,
					startX + values[i][3], startY + values[i][4], values[i][5], values[i][6])) {
				// Only the first matching row sends its command.
				screen.dispatcher.handleCommand(values[i][7], this);
				return true;
			}
		}
		active = true;
		return true;
	}

	@Override
	public final int getLayer() {
		return confirmId;
	}

	@Override
	public final Object getPayload() {
		return null;
	}
}
