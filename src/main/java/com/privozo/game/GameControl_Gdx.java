/*
 * Sets up the libGDX build of the game controller. It fills static service slots (file access,
 * sound, drawing, engines, saves, SDK hooks) with objects loaded by class name, then builds the
 * GameManager and routes to the first scene. Each slot is filled only while it is still null, and
 * a load that returns null leaves it null, so objects set earlier are kept. keyPressed turns key
 * codes into scene commands or into menu, volume and pause actions. The optional MessageDialog
 * bound by bindAndroid provides exit confirmation, URL opening and the memory figure, and exitGame
 * closes the record set and sound before ending the process.
 */
package com.privozo.game;

import com.badlogic.gdx.Gdx;
import com.privozo.data.DataLoader;
import com.privozo.data.EffectOverlay;
import com.privozo.data.com.FigureData;
import com.privozo.data.com.SaveData;
import com.privozo.engine.AnimatedEntity;
import com.privozo.engine.GameEngine;
import com.privozo.engine.RenderEngine;
import com.privozo.engine.SpriteSource;
import com.privozo.sdk.Sdk;
import com.privozo.ui.BaseScreen;
import com.privozo.ui.special.ScreenRouter;
import com.privozo.ui.text.TextRenderer;
import com.privozo.util.DataUtil;
import com.privozo.util.Drawer;
import com.privozo.util.FileUtil;
import com.privozo.util.Font;
import com.privozo.util.GameScreen;
import com.privozo.util.KeyMap;
import com.privozo.util.Painter;
import com.privozo.util.com.FileAccess;
import com.privozo.util.com.RecordSet;

public class GameControl_Gdx extends com.privozo.game.com.GameController {
    /**
     * keyPressed pauses or resumes this handle on code 61, so it must be assigned before that key
     * arrives.
     */
    public static GameApp gameHandle = null;
    public static MessageDialog dialog = null;
    public static Helper sceneHelper = new Helper();
    public TextRenderer textRenderer = new TextRenderer();
    public int pendingOp = 0;

    /**
     * Loads file access and the SDK provider before initGame runs. initGame repeats the same null
     * checks, so whichever runs first keeps its object. gameTag is read here as the class name
     * suffix, so its value at construction time decides which file class is looked up.
     */
    public GameControl_Gdx() {
        if (FileUtil.impl == null) {
            Object impl = loadClassByName("com.privozo.util.com.JFile_" + gameTag);
            if (impl != null) {
                FileUtil.impl = (FileAccess) impl;
            }
        }
        if (sdkProvider == null) {
            Object sdk = loadClassByName("com.privozo.sdk.Buy");
            if (sdk != null) {
                sdkProvider = (Sdk) sdk;
            }
        }
    }


    /**
     * The dialog is bound only if the loaded object implements MessageDialog. Otherwise dialog
     * stays null, openUrl does nothing, getAvailableMemory returns -1 and back presses dispatch
     * without asking for confirmation.
     */
    public static void bindAndroid(Object context) {
        Object obj = loadClassByName("com.privozo.android.MyAndroid");
        if (obj instanceof MessageDialog) {
            dialog = (MessageDialog) obj;
            dialog.init(context);
        }
    }

    /**
     * Text metrics are taken from one measured glyph. lineHeight is narrowed to a byte, so a metric
     * above 127 wraps.
     */
    public static void initDeviceInfo() {
        DataUtil.font = Font.create();
        DataUtil.charWidth = Font.measure("会");
        DataUtil.lineHeight = (byte) Font.metric();
    }

    public final void initGame() {
        // sdkInstance and gameTag are set first because gameTag is appended to the sound, file and
        // record set class names below, so each of them resolves with the Gdx suffix.
        sdkInstance = this;
        gameTag = "Gdx";
        musicEnabled = true;
        System.out.println("解析 1");
        if (soundManager == null) {
            Object object = loadClassByName("com.privozo.util.com.SoundManager_" + gameTag);
            if (object != null) {
                soundManager = (GameScreen) object;
            }
        }
        if (FileUtil.impl == null) {
            Object object = loadClassByName("com.privozo.util.com.JFile_" + gameTag);
            if (object != null) {
                FileUtil.impl = (FileAccess) object;
            }
        }
        // KeyMap.init sits inside this block, so it runs only when backup was null on entry,
        // whether or not the backup class loaded.
        if (FileUtil.backup == null) {
            Object object = loadClassByName("com.iptv.IptvRecords");
            if (object != null) {
                FileUtil.backup = (FileAccess) object;
            }

            KeyMap.init();
        }
        if (sdkBridge == null) {
            Object object = loadClassByName("com.privozo.game.com.Sdk_game");
            if (object != null) {
                sdkBridge = (com.privozo.game.com.SdkBridge) object;
            }
        }
        if (Painter.drawer == null) {
            Object object = loadClassByName("com.privozo.util.JDraw_Two");
            if (object != null) {
                Painter.drawer = (Drawer) object;
            }
        }
        if (GameManager.keyBoard == null) {
            Object object = loadClassByName("com.privozo.ui.special.VirtualKeyBoard_two");
            if (object != null) {
                GameManager.keyBoard = (com.privozo.ui.special.VirtualKeyBoard) object;
            }
        }
        if (EffectOverlay.figureImpl == null) {
            Object object = loadClassByName("com.privozo.data.Figure_two");
            if (object != null) {
                EffectOverlay.figureImpl = (FigureData) object;
            }
        }
        if (gameEngine == null) {
            Object object = loadClassByName("com.privozo.engine.Calculate_two");
            if (object != null) {
                gameEngine = (GameEngine) object;
            }
        }
        if (AnimatedEntity.drawCache == null) {
            Object object = loadClassByName("com.privozo.engine.SpriteX_Float_Gdx");
            if (object != null) {
                AnimatedEntity.drawCache = (SpriteSource) object;
            }
        }
        if (saveData == null) {
            Object object = loadClassByName("com.privozo.data.GameRecords_two");
            if (object != null) {
                saveData = (SaveData) object;
            }
        }

        if (sdkProvider == null) {
            Object object = loadClassByName("com.privozo.sdk.Buy");
            if (object != null) {
                sdkProvider = (Sdk) object;
            }
        }
        if (gameView == null) {
            Object object = loadClassByName("com.privozo.ui.GaugeTwo");
            if (object != null) {
                gameView = (BaseScreen) object;
            }
        }
        if (renderEngine == null) {
            Object object = loadClassByName("com.privozo.engine.MapEngine_two");
            if (object != null) {
                renderEngine = (RenderEngine) object;
            }
        }
        if (recordSet == null) {
            Object object = loadClassByName("com.privozo.util.com.SendSMS_" + gameTag);
            if (object != null) {
                recordSet = (RecordSet) object;
                // The record set is started as soon as it loads. exitGame closes it before the
                // process exits.
                recordSet.start();
            }
        }

        // With saveState 0 the purchase blob is read from storage. A missing file gives a new
        // 5-byte array, and loadPurchases then works on whichever blob was set.
        if (saveState == 0) {
            byte[] data = FileUtil.readBytes(storagePrefix + "xjh");
            if (data == null) {
                purchaseBlob = new byte[5];
            } else {
                purchaseBlob = data;
            }
            loadPurchases();
        }
        ScreenRouter.init();
        debugMode = false;
        DataLoader.loadAll();
        // gameView, if loaded, is ended before a new GameManager replaces any previous one.
        if (gameView != null) gameView.onEnd();
        GameManager.manager = new GameManager();
        System.out.println("游戏退出1  " + connected + "  " + GameManager.current());
        if (GameManager.current() != null) System.out.println("游戏退出2  " + GameManager.current().sound);
        // The first route, to 9 with argument 1, depends on connected. When it is false, the route
        // is sent only if a current scene exists and its sound is null. When it is true, the route
        // is sent without those checks. exitGame sets connected to true.
        if (!connected) {
            if (GameManager.current() != null && GameManager.current().sound == null)
                GameManager.current().router.route(9, (byte) 1, null);
        } else {
            GameManager.current().router.route(9, (byte) 1, null);
        }
        System.out.println("解析 2");
        // Loaded data is cleared only after routing, and then sound starts and the manager
        // refreshes.
        DataLoader.clear();
        if (soundManager != null) soundManager.onStart();
        GameManager.refresh();
        // Device text metrics are initialised only when english is false.
        if (!english) initDeviceInfo();
    }

    /**
     * Routes key codes. Nothing happens unless fullScreen is set.
     */
    @Override
    public final void keyPressed(int keyCode) {
        if (fullScreen) {
            switch (keyCode) {
                // Codes 4 and 131 close an open menu first. Otherwise they either ask for
                // confirmation through the dialog or dispatch directly: 30014 while a GameData
                // scene is active, 30015 otherwise.
                case 4:
                case 131:
                    // menuOpen is set by openOfferWall. Closing it clears hideFirstButton and
                    // stops music, and no command is dispatched on that press.
                    if (GameManager.menuOpen) {
                        GameManager.menuOpen = false;
                        DataUtil.hideFirstButton = false;
                        Sound.stopMusic();
                    } else {
                        if (dialog != null) {
                            if (!fullScreen) {
                                return;
                            }
                            // With a dialog and confirmExit, a confirmation is shown and the
                            // direct dispatch below is skipped. Each button carries a command id:
                            // 30011 while a GameData scene is active, 30010 otherwise, and 0 for
                            // the back button. english selects the English text.
                            if (confirmExit) {
                                if (GameManager.current().sound instanceof GameData) {
                                    if (english) {
                                        dialog.showDialog("", "If you quit now this level data will not be saved\uff08include the coins you purchased in this level\uff09, are you sure to quit?",
                                                new String[]{"Sure", "Back"}, new short[]{30011, 0});
                                        return;
                                    }
                                    dialog.showDialog("", "是否返回主菜单?", new String[]{"确定", "返回"}, new short[]{30011, 0});
                                    return;
                                }
                                if (english) {
                                    dialog.showDialog("", "Exit game?", new String[]{"Sure", "Back"}, new short[]{30010, 0});
                                    return;
                                }
                                dialog.showDialog("", "是否退出游戏?", new String[]{"确定", "返回"}, new short[]{30010, 0});
                                return;
                            }
                        }
                        // This direct dispatch is reached when no dialog is bound or confirmExit
                        // is false.
                        if (GameManager.current().sound instanceof GameData) {
                            GameManager.current().sound.uiLayer.dispatcher.handleCommand(30014, null);
                        } else {
                            GameManager.current().sound.uiLayer.dispatcher.handleCommand(30015, null);
                        }
                    }
                    break;
                // Code 82 also closes an open menu first, and otherwise dispatches 30017 to the
                // current scene.
                case 82:
                    if (GameManager.menuOpen) {
                        GameManager.menuOpen = false;
                        DataUtil.hideFirstButton = false;
                        Sound.stopMusic();
                    } else {
                        GameManager.current().sound.uiLayer.dispatcher.handleCommand(30017, null);
                    }
                    break;
                // Codes 24 and 25 go straight to soundManager, so the sound class must have
                // loaded.
                case 24:
                    soundManager.volumeUp();
                    break;
                case 25:
                    soundManager.volumeDown();
                    break;
                // Code 61 is a toggle: it pauses gameHandle while GameApp.running is true and
                // resumes it otherwise.
                case 61:
                    if (GameApp.running) gameHandle.pause();
                    else gameHandle.resume();
                    break;
                default:
                    // Every other code goes to the manager's own key handling.
                    GameManager.manager.handleKey(keyCode);
                    break;
            }
        }

    }

    @Override
    public final void openUrl(String url) {
        // Addresses shorter than 3 characters are dropped.
        if (url.length() >= 3) {
            if (dialog != null) {
                dialog.openUrl(url);
            }
        }
    }

    @Override
    public final int getAvailableMemory() {
        // -1 means no dialog is bound. MyThread.onInit treats -1 as unknown.
        return dialog != null ? dialog.getAvailableMemory() : -1;
    }

    @Override
    public final void openOfferWall() {
        // menuOpen makes the next press of code 4, 131 or 82 close this state and stop music
        // instead of dispatching. sdkBridge is optional, but soundManager is called
        // unconditionally.
        GameManager.menuOpen = true;
        soundManager.onResume();
        if (sdkBridge != null) sdkBridge.showOfferWall();
    }

    @Override
    public final void exitGame() {
        // Teardown order: the record set is closed, connected is set, and the sound manager is
        // destroyed. The libGDX application is then asked to exit, and System.exit(0) ends the
        // process at once.
        if (recordSet != null) recordSet.close();
        connected = true;
        soundManager.onDestroy();
        Gdx.app.exit();
        System.exit(0);
    }
}
