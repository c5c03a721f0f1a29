/*
 * Menu scene whose only input handling is touch. onClick tests the touch point against one fixed
 * region, chosen by soundOn, screenMode and subMode, then plays sound 109 and either dispatches a
 * command or opens a store address. Sound 1, played on start, has an id below 100, so musicMuted
 * silences it, while 109 is silenced by soundMuted or a false musicEnabled.
 */
package com.privozo.game;

import com.privozo.util.DataUtil;

public class MyMenu extends MenuBase {

    @Override
    public final void onStart() {
        Sound.playSound(1);
    }

    @Override
    public final void onClick(int x, int y) {
        // With soundOn false, only modes 2 and 3 react, and they use a different region from the
        // sound-on layout for modes 2, 3 and 7. Both layouts send 30015, the same command
        // keyPressed sends on back outside a GameData scene.
        if (!com.privozo.game.com.GameController.soundOn) {
            if (com.privozo.game.com.GameController.screenMode == 3 || com.privozo.game.com.GameController.screenMode == 2) {
                if (DataUtil.collidesRect(x, y, 2, 2, 0, 267, 105, 53)) {
                    Sound.playSound(109);
                    GameManager.current().sound.uiLayer.dispatcher.handleCommand(30015, null);
                }
            }
        } else if (com.privozo.game.com.GameController.screenMode == 3 || com.privozo.game.com.GameController.screenMode == 2 || com.privozo.game.com.GameController.screenMode == 7) {
            if (DataUtil.collidesRect(x, y, 2, 2, 0, 452, 196, 89)) {
                Sound.playSound(109);
                GameManager.current().sound.uiLayer.dispatcher.handleCommand(30015, null);
            }
        } else if (com.privozo.game.com.GameController.screenMode == 5 && com.privozo.game.com.GameController.subMode == 1) {
            if (DataUtil.collidesRect(x, y, 2, 2, 0, 397, 305, 144)) {
                // This opens an address instead of dispatching. openUrl forwards only strings of 3
                // or more characters, and only when a dialog is bound.
                com.privozo.game.com.GameController.sdkInstance.openUrl("market://details?id=com.example.spacegame");
            }
        } else if (com.privozo.game.com.GameController.screenMode == 5 && com.privozo.game.com.GameController.subMode == 0) {
            // Mode 5 with subMode 0 and mode 9 test the same region. Mode 5 dispatches 30026 with
            // a click sound, while mode 9 opens the address without one.
            if (DataUtil.collidesRect(x, y, 2, 2, 784, 419, 176, 121)) {
                Sound.playSound(109);
                GameManager.current().sound.uiLayer.dispatcher.handleCommand(30026, null);
            }
        } else if (com.privozo.game.com.GameController.screenMode == 9) {
            if (DataUtil.collidesRect(x, y, 2, 2, 784, 419, 176, 121)) {
                com.privozo.game.com.GameController.sdkInstance.openUrl("market://details?id=com.example.spacegame");
            }
        }
    }

    /**
     * Hiding and showing play the same click sound, 109.
     */
    @Override
    public final void onHide() {
        Sound.playSound(109);
    }

    @Override
    public final void onShow() {
        Sound.playSound(109);
    }
}
