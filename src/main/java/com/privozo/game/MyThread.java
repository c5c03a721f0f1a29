package com.privozo.game;

import com.privozo.data.DataLoader;
import com.privozo.engine.Config;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.ui.text.TextBox;

/**
 * Loads resources and sets up the game and menu stages.
 */
public class MyThread extends LoadingBase {

    /**
     * Preloads, loads and releases resources depending on the save state
     * and the current mode.
     */
    private static void preloadResources() {
        // There are three paths. saveState 1 preloads a fixed list. Otherwise, with sound on, ids
        // 200–272 and 0–131 are preloaded, entries 600–614 are loaded and slots 1–8 are released.
        // With sound off, only entries 600–612 are loaded.
        int i;
        if (GameController.saveState != 1) {
            if (GameController.soundOn) {
                for (i = 0; i < 73; i += 1) {
                    DataLoader.preload(200 + i);
                }
                for (i = 0; i < 132; i += 1) {
                    DataLoader.preload(i);
                }
                if (GameController.english) {
                    for (i = 0; i < 15; i += 1) {
                        DataLoader.preload(600 + i);
                    }
                } else {
                    for (i = 0; i < 15; i += 1) {
                        DataLoader.preload(600 + i);
                    }
                }
                DataLoader.release(1, null);
                DataLoader.release(2, null);
                DataLoader.release(3, null);
                DataLoader.release(4, null);
                DataLoader.release(5, null);
                DataLoader.release(6, null);
                DataLoader.release(7, null);
                DataLoader.release(8, null);
                // Slot 9 is released only in screenMode 5.
                if (GameController.screenMode == 5) DataLoader.release(9, null);
            } else {
                for (i = 0; i < 13; i += 1) {
                    DataLoader.preload(600 + i);
                }
            }
        } else {
            DataLoader.preload(2);
            DataLoader.preload(3);
            DataLoader.preload(4);
            DataLoader.preload(6);
            DataLoader.preload(7);
            DataLoader.preload(8);
            DataLoader.preload(9);
            DataLoader.preload(10);
            DataLoader.preload(220);
            DataLoader.preload(237);
            DataLoader.preload(218);
            DataLoader.preload(223);
            DataLoader.preload(224);
            DataLoader.preload(213);
            DataLoader.preload(214);
        }
    }

    @Override
    public final void onStart() {
        // Order matters. The stage is selected before GameData is built. When the IptvGame variant
        // is present, it takes soundRef from the scene it replaces, so it must read that before
        // setScene. Resources are preloaded only after the scene is installed.
        if (GameController.debugMode) DataLoader.clear();
        if (GameController.sdkBridge != null) GameController.sdkBridge.handAddAdv();
        Sound.releaseSound();
        Sound.unloadSound(1);
        DataLoader.selectStage(3);
        // A route with the save file's index continues the saved battle, when there is one.
        GameData gameData = GameController.saveData.isValid(GameController.screenRouter.args[0])
                ? GameController.saveData.load() : null;
        if (gameData != null) {
            GameManager.current().setScene(gameData);
            GameData.finish();
            preloadResources();
            return;
        }
        Object object = GameController.loadClassByName("com.iptv.IptvGame");
        if (object != null) {
            gameData = (GameData) object;
            gameData.soundRef = GameManager.current().sound;
        } else {
            gameData = new GameData();
        }
        gameData.init();
        GameData.prepare();
        GameManager.current().setScene(gameData);
        GameData.finish();
        preloadResources();
        // Table 141 is indexed by data.bytes[2] - 1, so that value is 1-based. For example, 3
        // reads row 2, column 0, and 0 would index row -1 and throw.
        short stage = DataLoader.loadRecord(141).table[GameData.data.bytes[2] - 1][0];
        MyGame.switchStage(stage);
        GameData.setStage(stage);
    }

    @Override
    public final void onRestart() {
        // Repeats the loading steps of onStart without rebuilding GameData; MyGame.nextLevel has
        // already moved data.bytes[2] on, so its row of table 141 names the stage to enter.
        if (GameController.sdkBridge != null) GameController.sdkBridge.handAddAdv();
        Sound.releaseSound();
        Sound.unloadSound(1);
        DataLoader.selectStage(3);
        preloadResources();
        GameData.setStage(DataLoader.loadRecord(141).table[GameData.data.bytes[2] - 1][0]);
    }

    @Override
    public final void onInit() {
        GameManager.availableMemory = GameController.sdkInstance.getAvailableMemory();
        if (!GameController.soundOn) {
            // frameDelay is 50 ms without sound, or 100 ms when the available memory is known and
            // below 150 MB. For example, 120 gives 100 and -1 keeps 50. Sound.showMessage divides
            // by this value.
            GameManager.frameDelay = 50;
        }
        if (GameManager.availableMemory < 150 && GameManager.availableMemory != -1 && !GameController.soundOn) {
            GameManager.frameDelay = 100;
        }
        GameElement.slideStep = 50;
        // Packed RGB values, so 16777215 is 0xFFFFFF. A text colour index selects from this array.
        TextBox.colors = new int[]{0, 16777215, 16763904, 65280, 64925, 9961218, 3866602, 5902847, 1638244};
        GameController.gameView.layoutId = 1101;
        GameController.gameView.layoutFlags = 0;
        DataLoader.preload(100);
        DataLoader.preload(4000);
        Config.enabled = true;
        DataLoader.release(1, null);
        DataLoader.release(3, null);
        DataLoader.release(2, null);
        // Entry 4000 is released immediately after it is loaded.
        DataLoader.release(4000, null);
    }

    @Override
    public final void onNext() {
        // screenMode indexes stageTable. Flag 0 opens a LoadingScene, and any other value opens a
        // MenuScene.
        if (DataLoader.stageTable[GameController.screenMode].shorts[0] == 0) {
            LoadingScene loader = new LoadingScene();
            loader.onStart();
            GameManager.current().setScene(loader);
        } else {
            MenuScene lMenu = new MenuScene();
            GameManager.current().setScene(lMenu);
        }
    }
}
