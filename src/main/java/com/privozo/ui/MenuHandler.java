/*
 * Callbacks that CommandDispatcher delegates its global ids to. Subclasses must supply confirm,
 * screen, help, menu panel and back-to-menu actions. The other prompts and the game menu default
 * to doing nothing, apart from showExitPrompt.
 */
package com.privozo.ui;

import com.privozo.game.com.GameController;

public abstract class MenuHandler {

    public abstract void onConfirm();

    public abstract void showScreen(Screen uiScreen);

    public abstract void showHelp(Screen uiScreen, String text);

    public void showBackToMenuPrompt() {
    }

    public abstract void showMenuPanel(Screen uiScreen);

    public void showExitPrompt() {
        // With an SDK bridge, its exit prompt is shown. Otherwise the controller goes idle.
        if (GameController.sdkBridge != null) {
            GameController.sdkBridge.showExitPrompt();
        } else {
            GameController.onIdle();
        }
    }

    public abstract void backToMenu(Screen uiScreen);

	public void showTrialEnded() {
	}

    public void openGameMenu() {
    }
}
