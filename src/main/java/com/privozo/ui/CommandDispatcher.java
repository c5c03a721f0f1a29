/*
 * Maps numeric command ids from keys and screen entries onto actions. Ids of 30000 and up are
 * global: they change sound, scenes and dialogs, or exit. Lower ranges pick an entry of the
 * current Screen by offset. handleKey chooses the id, taking it from the top screen while the
 * Screen reports busy and from the pressed element otherwise, and passes it to handleCommand.
 * Game-specific prompts go to MenuHandler objects that the constructor creates by class name. The
 * branches that delegate to such a handler do nothing while it is null.
 */
package com.privozo.ui;

import com.privozo.data.DataLoader;
import com.privozo.game.GameManager;
import com.privozo.game.LoadingScene;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.ui.dialog.ExitDialog;
import com.privozo.ui.dialog.SoundDialog;
import com.privozo.util.DataUtil;
import com.privozo.util.KeyMap;

public class CommandDispatcher {

    /**
     * Screen stack the commands act on. It starts null and many branches use it without a check,
     * so it must be assigned before handleKey or handleCommand run.
     */
    public Screen manager = null;
    public MenuHandler gameHandler = null;
    public MenuHandler iptvHandler = null;

    public CommandDispatcher() {
        // A null result leaves gameHandler null, and every global branch that delegates to it then
        // does nothing.
        Object game = GameController.loadClassByName("com.privozo.ui.DealTwo");
        if (game != null) {
            this.gameHandler = (MenuHandler) game;
        }
        Object iptv = GameController.loadClassByName("com.iptv.IptvDo");
        if (iptv != null) {
            this.iptvHandler = (MenuHandler) iptv;
        }
    }

    /**
     * Picks the URL in three steps. It starts from a built-in default. Field 3 of the main text
     * entry for the current screenMode replaces it when that index is in range. Field 3 of the
     * alternate entry then replaces that unless skipAltTexts is set, so with both tables present
     * the alternate entry wins.
     */
    public static void openConfiguredUrl() {
        String url = "www.moregames.example";
        if (DataLoader.texts != null && GameController.screenMode < DataLoader.texts.length) {
            url = DataLoader.texts[GameController.screenMode].fields[3];
        }
        if (!GameManager.skipAltTexts && DataLoader.altTexts != null && GameController.screenMode < DataLoader.altTexts.length) {
            url = DataLoader.altTexts[GameController.screenMode].fields[3];
        }
        GameManager.linkState = -111;
        GameController.sdkInstance.openUrl(url);
    }

    /** Commands from 30000 are global actions; 21000+ and 10000+ select an entry of the current screen. */
    public void handleCommand(int id, GameElement cmd) {
        System.out.println("\u6267\u884cID-" + id);
        if (id >= 30000) {
            // 30001 and 30006 both clear the screens and unmute music and sound. 30006 also starts
            // a new LoadingScene, calling onStart before it becomes the current scene.
            if (id == 30001) {
                manager.clearScreens();
                DataUtil.musicMuted = false;
                DataUtil.soundMuted = false;
                GameManager.getInstance().sound.onIdle();
            } else if (id == 30002) {
                manager.clearScreens();
                GameManager.getInstance().sound.releaseSound();
                DataUtil.musicMuted = true;
                DataUtil.soundMuted = true;
            } else if (id == 30003) {
                // The help text uses the same main and alternate text lookup as
                // openConfiguredUrl.
                String message = "\u9ed8\u8ba4";
                if (DataLoader.texts != null && GameController.screenMode < DataLoader.texts.length) {
                    message = DataLoader.texts[GameController.screenMode].fields[0];
                }
                if (!GameManager.skipAltTexts && DataLoader.altTexts != null && GameController.screenMode < DataLoader.altTexts.length) {
                    message = DataLoader.altTexts[GameController.screenMode].fields[0];
                }
                if (gameHandler != null) {
                    gameHandler.showHelp(manager, message);
                }
            } else if (id == 30004) {
                Sound.showMessage("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u653e!");
            } else if (id == 30005) {
                if (gameHandler != null) {
                    gameHandler.showMenuPanel(manager);
                }
            } else if (id == 30006) {
                manager.clearScreens();
                DataUtil.musicMuted = false;
                DataUtil.soundMuted = false;
                GameManager.getInstance().sound.onIdle();
                LoadingScene loader = new LoadingScene();
                loader.onStart();
                GameManager.getInstance().setScene(loader);
            } else if (id == 30007) {
                manager.clearScreens();
                DataUtil.musicMuted = true;
                DataUtil.soundMuted = true;
                GameManager.getInstance().sound.releaseSound();
                LoadingScene loader = new LoadingScene();
                loader.onStart();
                GameManager.getInstance().setScene(loader);
            } else if (id == 30008) {
                if (gameHandler != null) {
                    gameHandler.showScreen(manager);
                }
            } else if (id == 30009) {
                if (gameHandler != null) {
                    gameHandler.showScreen(manager);
                }
            } else if (id == 30010) {
                if (gameHandler != null) {
                    gameHandler.onConfirm();
                }
            } else if (id == 30011) {
                if (gameHandler != null) {
                    gameHandler.backToMenu(manager);
                }
            } else if (id == 30012) {
                // 30012 and 30013 each flip one mute flag. After unmuting they call onIdle; after
                // muting they call resumeMusic or pauseMusic respectively.
                if (DataUtil.musicMuted) {
                    DataUtil.musicMuted = false;
                    GameManager.getInstance().sound.onIdle();
                } else {
                    DataUtil.musicMuted = true;
                    GameManager.getInstance().sound.resumeMusic();
                }
            } else if (id == 30013) {
                if (DataUtil.soundMuted) {
                    DataUtil.soundMuted = false;
                    GameManager.getInstance().sound.onIdle();
                } else {
                    DataUtil.soundMuted = true;
                    GameManager.getInstance().sound.pauseMusic();
                }
            } else if (id == 30014) {
                if (gameHandler != null) {
                    gameHandler.showBackToMenuPrompt();
                }
            } else if (id == 30015) {
                if (gameHandler != null) {
                    gameHandler.showExitPrompt();
                }
            } else if (id == 30016) {
            } else if (id == 30017) {
                if (gameHandler != null) {
                    gameHandler.openGameMenu();
                }
            } else if (id == 30018) {
                // 30018 and 30019 open the same ExitDialog with kind 0 or 1, set before onStart
                // runs.
                ExitDialog dialog = new ExitDialog();
                dialog.kind = 0;
                dialog.onStart();
                manager.pushScreen(dialog);
            } else if (id == 30019) {
                ExitDialog dialog = new ExitDialog();
                dialog.kind = 1;
                dialog.onStart();
                manager.pushScreen(dialog);
            } else if (id == 30020) {
                // The URL is sent before the game exits.
                openConfiguredUrl();
                GameController.sdkInstance.exitGame();
            } else if (id == 30021) {
                // Unlike 30001, playback is stopped through the static Sound.stopSound rather than
                // by calling onIdle.
                manager.clearScreens();
                DataUtil.musicMuted = false;
                DataUtil.soundMuted = false;
                Sound.stopSound();
            } else if (id == 30022) {
                SoundDialog dialog = new SoundDialog();
                dialog.onStart();
                manager.pushScreen(dialog);
            } else if (id == 30023) {
                if (gameHandler != null) {
                    gameHandler.showTrialEnded();
                }
            } else if (id == 30024) {
            } else if (id == 30025) {
                // Restarts loading like 30006 but leaves both mute flags as they are.
                manager.clearScreens();
                GameManager.getInstance().sound.onIdle();
                LoadingScene loader = new LoadingScene();
                loader.onStart();
                GameManager.getInstance().setScene(loader);
            } else if (id == 30026) {
                openConfiguredUrl();
            }
        } else if (id >= 21000) {
            // Entries of the current screen, where 21000 maps to index 0. So 21004 selects entry
            // 4, and any id up to 29999 lands here.
            manager.showAt(id - 21000);
        } else if (id >= 10000) {
            // 19999 exits with the configured exit key when no element sent it. Otherwise it goes
            // to that element's canEnter with 18 and -1. 19998 is accepted and ignored.
            if (id == 19999) {
                if (cmd == null) {
                    GameManager.getInstance();
                    GameManager.exit(KeyMap.exitKey);
                } else {
                    cmd.canEnter(18, -1);
                }
            } else if (id == 19998) {
            } else {
                // The other ids from 10000 to 20999 select an entry offset by 10000, so 10002
                // selects entry 2.
                manager.showAt(id - 10000);
            }
        }
        // Id 0, the initial value of GameElement's action fields, clears all screens.
        if (id == 0) {
            manager.clearScreens();
        }
    }

    /**
     * Key 0 is ignored and key 98 clears all screens. While the manager is busy, the id comes from
     * its top screen (okAction when held, confirmId otherwise) and no element is passed. Otherwise
     * the id comes from cmd, which must then be non-null: okAction when held, cancelAction
     * otherwise.
     */
    public final void handleKey(short key, boolean held, GameElement cmd) {
        if (key != 0) {
            if (key == 98) {
                manager.clearScreens();
            } else if (manager.isBusy()) {
                if (held) {
                    handleCommand(manager.top().okAction, null);
                } else {
                    handleCommand(manager.top().confirmId, null);
                }
            } else if (held) {
                handleCommand(cmd.okAction, cmd);
            } else {
                handleCommand(cmd.cancelAction, cmd);
            }
        }
    }
}
