/*
 * Adds menu command ids 101 to 117 to the dispatcher. Each call first runs the inherited handling,
 * which ignores these small ids. It then opens loading, item pages, text dialogs or URLs, or
 * exits. Several dialogs set their first row's action to another id handled here, so confirming
 * them comes back through this method: 117 for the animation and 112 for exit.
 */
package com.privozo.ui;

import com.privozo.data.DataLoader;
import com.privozo.game.GameManager;
import com.privozo.game.LoadingScene;
import com.privozo.game.com.GameController;
import com.privozo.ui.screen.AnimationScreen;
import com.privozo.ui.screen.ItemPageScreen;
import com.privozo.ui.screen.ItemScreen;

public class DealMenu extends CommandDispatcher {

    @Override
    public final void handleCommand(int id, GameElement cmd) {
        super.handleCommand(id, cmd);
        if (id == 101) {
            LoadingScene.open();
        } else if (id == 102) {
            if (GameController.screenMode == 2) {
                ItemPageScreen page = new ItemPageScreen();
                // Opened from the menu, the page shows its close button.
                page.showButton = true;
                page.onStart();
                manager.pushScreen(page);
            } else if (GameController.purchaseBlob[1] < 2) {
                ItemScreen dialog = new ItemScreen(16);
                dialog.setText(DataLoader.getString(66));
                dialog.rows[0][7] = 117;
                GameManager.getInstance().sound.uiLayer.pushScreen(dialog);
            } else {
                GameController.screenRouter.route(6, (byte)1, new int[]{11});
            }
        } else if (id == 103) {
        } else if (id == 104) {
            // With an SDK bridge, the shared lookup runs, including the alternate text and
            // linkState. Without one, only field 3 of the main text entry replaces the default.
            if (GameController.sdkBridge != null) {
                openConfiguredUrl();
            } else {
                String url = "www.moregames.example";
                if (DataLoader.texts != null && GameController.screenMode < DataLoader.texts.length) {
                    url = DataLoader.texts[GameController.screenMode].fields[3];
                }
                GameController.sdkInstance.openUrl(url);
            }
        } else if (id == 105) {
            // Field 1 of the main text entry fills the layout 15 dialog. A built-in default is
            // used when the table or index is missing.
            ItemScreen dialog = new ItemScreen(15);
            String text = "\u5173\u4e8e\u6211\u4eec";
            if (DataLoader.texts != null && GameController.screenMode < DataLoader.texts.length) {
                text = DataLoader.texts[GameController.screenMode].fields[1];
            }
            dialog.setText(text);
            manager.pushScreen(dialog);
        } else if (id == 107) {
            ItemScreen dialog = new ItemScreen(16);
            String text = "\u662f\u5426\u9000\u51fa\u6e38\u620f?";
            if (DataLoader.texts != null && GameController.screenMode < DataLoader.texts.length) {
                text = DataLoader.texts[GameController.screenMode].fields[2];
            }
            dialog.setText(text);
            // Confirming raises 112, which exits the game.
            dialog.rows[0][7] = 112;
            manager.pushScreen(dialog);
        } else if (id == 110) {
            // cmd must be non-null here, since its layer is passed to the router.
            GameController.screenRouter.route(6, (byte)1, new int[]{cmd.getLayer()});
        } else if (id == 112) {
            GameController.sdkInstance.exitGame();
        } else if (id == 113 || id == 114) {
        } else if (id == 115) {
            // Checked in order: a dirty save reopens loading, and an SDK bridge shows its story.
            // Otherwise, below 2 in purchaseBlob[1] the animation plays at once. From 2 upward, a
            // layout 16 dialog with string 65 leads to the animation through 117.
            if (GameController.saveDirty) {
                LoadingScene.open();
            } else if (GameController.sdkBridge != null) {
                GameController.sdkBridge.showStory();
            } else if (GameController.purchaseBlob[1] < 2) {
                AnimationScreen anim = new AnimationScreen();
                anim.onStart();
                manager.pushScreen(anim);
            } else {
                ItemScreen dialog = new ItemScreen(16);
                dialog.setText(DataLoader.getString(65));
                dialog.rows[0][7] = 117;
                GameManager.getInstance().sound.uiLayer.pushScreen(dialog);
            }
        } else if (id == 116) {
            LoadingScene.open();
        } else if (id == 117) {
            AnimationScreen anim = new AnimationScreen();
            anim.onStart();
            manager.pushScreen(anim);
        }
    }
}
