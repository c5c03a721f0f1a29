/*
 * Game-side MenuHandler that CommandDispatcher creates by class name and calls for its global ids.
 * It builds ItemScreen dialogs whose first row carries a dispatcher id, so confirming a prompt
 * re-enters the dispatcher. 30011 ends in backToMenu, and 30010 ends in onConfirm, which exits
 * through the SDK. Prompts go onto the sound object's UI layer. The screen, help and menu panel
 * views are pushed onto the Screen passed in.
 */
package com.privozo.ui;

import com.privozo.data.DataLoader;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.com.GameController;
import com.privozo.ui.screen.ItemScreen;
import com.privozo.ui.text.TextBox;

public class DealTwo extends MenuHandler {

    @Override
    public final void onConfirm() {
        GameController.sdkInstance.exitGame();
    }

    @Override
    public final void showScreen(Screen uiScreen) {
        ItemScreen dialog = new ItemScreen(22);
        dialog.onStart();
        uiScreen.pushScreen(dialog);
    }

    @Override
    public final void showHelp(Screen uiScreen, String text) {
        // With saveState 1, the screen's own help view is used with one button. Otherwise the
        // text goes into a layout 14 dialog.
        if (GameController.saveState == 1) {
            uiScreen.showDialog("\u5e2e\u52a9", text, new String[]{"\u8fd4\u56de"}, new short[1]);
        } else {
            ItemScreen dialog = new ItemScreen(14);
            dialog.setText(text);
            uiScreen.pushScreen(dialog);
        }
    }

    @Override
    public final void showBackToMenuPrompt() {
        System.out.println("hintBackToMenu");
        ItemScreen dialog = new ItemScreen(16);
        // screenMode 5 swaps in layout 43, and only in that mode does hasPending pick string 79
        // instead of 36.
        if (GameController.screenMode == 5) {
            dialog = new ItemScreen(43);
        }
        if (GameController.screenMode == 5) {
            if (GameController.hasPending) {
                dialog.setText(DataLoader.getString(79));
            } else {
                dialog.setText(DataLoader.getString(36));
            }
        } else {
            dialog.setText(DataLoader.getString(36));
        }
        // Confirming raises 30011, which the dispatcher routes to backToMenu.
        dialog.rows[0][7] = 30011;
        GameManager.getInstance().sound.uiLayer.pushScreen(dialog);
    }

    @Override
    public final void showMenuPanel(Screen uiScreen) {
        ItemScreen dialog = new ItemScreen(22);
        dialog.onStart();
        // Same layout 22 dialog as showScreen, but its third row raises 30025, which restarts
        // loading without touching the mute flags.
        dialog.rows[2][7] = 30025;
        uiScreen.pushScreen(dialog);
    }

    @Override
    public final void showExitPrompt() {
        if (GameController.sdkBridge != null) {
            GameController.sdkBridge.showExitPrompt();
        } else {
            ItemScreen dialog = new ItemScreen(16);
            if (GameController.screenMode == 5) {
                dialog = new ItemScreen(43);
            }
            dialog.setText(DataLoader.getString(37));
            // Confirming raises 30010, which reaches onConfirm and exits the game.
            dialog.rows[0][7] = 30010;
            GameManager.getInstance().sound.uiLayer.pushScreen(dialog);
        }
    }

    @Override
    public final void backToMenu(Screen uiScreen) {
        // Sound is released and unloadSound(2) runs before the screen resumes and the router is
        // sent to target 4. Any SDK advertisement is removed last.
        GameManager.getInstance().sound.releaseSound();
        GameManager.getInstance().sound.unloadSound(2);
        uiScreen.onResume();
        GameController.screenRouter.route(4, (byte)1, null);
        if (GameController.sdkBridge != null) {
            GameController.sdkBridge.removeAdv();
        }
    }
    
	@Override
	public final void showTrialEnded() {
		 // Layout 19 dialog whose text starts with the shared message prefix and a control
		 // character. Its first row raises 30010, so confirming exits the game.
		 ItemScreen dialog = new ItemScreen(19);
		    dialog.setText(String.valueOf(TextBox.messagePrefix) + "\u0012" + "\u8bd5\u73A9\u65F6\u95F4\u7ED3\u675F");
		    dialog.rows[0][7] = 30010;
		    // pushScreen keeps the trial-ended notice above any dialog already on the layer.
		    GameManager.getInstance().sound.uiLayer.pushScreen(dialog);
    }

    @Override
    public final void openGameMenu() {
        // Acts only when the sound object is a GameData and its UI layer is active. Id 1001 lies
        // below every range the base handleCommand checks, so only an overriding dispatcher does
        // anything with it.
        if ((GameManager.getInstance().sound instanceof GameData) && GameManager.getInstance().sound.uiLayer.isActive()) {
            GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(1001, null);
        }
    }
}
