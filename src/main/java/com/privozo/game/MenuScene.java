/*
 * Draws the layout rows as images in table order and, on a press, hit-tests them from last to
 * first so the row drawn on top wins. onUpdate watches whether a dialog covers the menu and calls
 * the hooks only when that changes.
 */
package com.privozo.game;

import com.privozo.data.DataLoader;
import com.privozo.game.com.GameController;
import com.privozo.ui.DealMenu;
import com.privozo.ui.dialog.InfoDialog;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * The main menu. Layout 1 holds its rows {_, _, image, x, y, w, h, command}; a tap on a row with a
 * command above 0 sends it to DealMenu, and any other tap goes to the platform hooks in MyMenu.
 */
public class MenuScene extends Sound {
	public static final int LAYOUT = 1;
	public MenuBase menu = new MyMenu();
	public short[][] rows = DataLoader.loadTable(LAYOUT);
	private boolean covered = false;

	public MenuScene() {
		uiLayer.setDispatcher(new DealMenu());
		menu.onStart();
		// The first menu of a run opens under the sound prompt: OK (30021) keeps sound on, Mute
		// (30002) turns it off.
		if (!GameController.promptShown) {
			GameController.promptShown = true;
			InfoDialog prompt = new InfoDialog();
			prompt.onStart();
			uiLayer.pushScreen(prompt);
		}
	}

	@Override
	protected void onUpdate() {
		// Fires only on change: the first frame with a dialog on the stack calls onHide once, and
		// onShow runs once when the stack empties.
		if (covered != uiLayer.isActive()) {
			covered = !covered;
			if (covered) menu.onHide();
			else menu.onShow();
		}
	}

	@Override
	public void onDraw(Graphics g) {
		for (int i = 0; i < rows.length; i++) {
			Painter.drawImage(g, rows[i][2], rows[i][3], rows[i][4]);
		}
	}

	@Override
	protected void onPress(int x, int y) {
		for (int i = rows.length - 1; i >= 0; i--) {
			// The press is a 2 by 2 box at x, y tested against the row's x, y, w, h; rows with
			// command 0 or less never catch it.
			if (rows[i][7] > 0 && DataUtil.collidesRect(x, y, 2, 2, rows[i][3], rows[i][4], rows[i][5], rows[i][6])) {
				uiLayer.dispatcher.handleCommand(rows[i][7], null);
				return;
			}
		}
		menu.onClick(x, y);
	}

	@Override
	public void onIdle() {
		menu.onStart();
	}
}
