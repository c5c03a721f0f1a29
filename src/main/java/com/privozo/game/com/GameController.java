/*
 * Holds the game's global state in static fields and routes each frame's drawing and messages
 * between the screen router, the game view, the current scene and the message box. The routing
 * methods read screenRouter's state and whether gameView is active to pick which layer draws, and
 * they paint the message box, when set, after that layer. dispatchMessage turns numeric codes into
 * message boxes of matching kinds. Purchase data is stored under keys built from storagePrefix,
 * and subclasses supply the platform hooks for keys, URLs, the offer wall and exit.
 */
package com.privozo.game.com;

import com.privozo.data.com.SaveData;
import com.privozo.engine.GameEngine;
import com.privozo.engine.RenderEngine;
import com.privozo.game.GameManager;
import com.privozo.sdk.Sdk;
import com.privozo.ui.BaseScreen;
import com.privozo.ui.special.ScreenRouter;
import com.privozo.util.DataUtil;
import com.privozo.util.FileUtil;
import com.privozo.util.GameScreen;
import com.privozo.util.Graphics;
import com.privozo.util.com.RecordSet;

//游戏控制器，管理数据加载、游戏状态、屏幕切换等核心逻辑
public abstract class GameController {

	public static byte platformType = 2;
	public static int saveState = 1;
	public static int loadState = 0;
	public static int previousFrameEnd = 0;

	public static boolean debugMode = true;
	public static boolean inited = false;
	public static boolean loaded = false;
	public static boolean saveDirty = false;
	public static boolean visible = false;
	public static boolean fullScreen = false;
	public static boolean pauseFlag = false;

	public static String gameTag = "J2me";
	public static boolean resumeFlag = false;
	/**
	 * Prefix for every storage key used here and in Sdk_game, so "xse" is stored as "04xse" with
	 * the default value.
	 */
	public static String storagePrefix = "04";
	public static byte currentLevel = 0;
	public static boolean connected = false;

	public static GameScreen soundManager = null;
	public static SdkBridge sdkBridge = null;
	public static GameController sdkInstance = null;
	public static BaseScreen gameView = null;
	/**
	 * Created at class load while the other references start null, though routeEvent still checks
	 * it for null.
	 */
	public static ScreenRouter screenRouter = new ScreenRouter();
	public static SaveData saveData = null;
	public static GameEngine gameEngine = null;
	public static Sdk sdkProvider = null;
	public static RecordSet recordSet = null;
	public static RenderEngine renderEngine = null;

	public static byte difficulty = 0;
	/**
	 * Written whole by saveSettings, and Sdk_game.showStory reads index 1, so it must hold at
	 * least two bytes before a story is shown.
	 */
	public static byte[] purchaseBlob = null;
	public static boolean soundEnabled = true;
	public static byte selectedMode = 0;

	public static boolean offerWallOpen = false;
	public static boolean adShown = false;
	public static boolean musicEnabled = true;
	public static boolean netReady = false;
	public static boolean vibrateOn = true;
	public static boolean payPending = false;
	public static boolean autoSave = true;
	public static boolean debugDraw = false;
	public static boolean english = false;
	public static boolean waitingResult = false;
	public static boolean cacheReady = false;
	public static boolean keyLocked = false;

	/**
	 * loadPurchases only runs while this is non-null, so it must be allocated first, and its
	 * length is then replaced by the stored data length divided by 4.
	 */
	public static int[] purchaseIds = null;
	public static boolean adLoaded = false;
	public static boolean busy = false;
	public static boolean hasPending = false;
	public static byte stageIndex = 0;

	public static String menuPromptText = "是否返回主菜单?";
	public static String exitPromptText = "是否退出游戏?";

	public static String pendingAction = null;
	public static boolean soundOn = false;
	public static boolean promptShown = false;
	public static Object lockObject = null;

	public static int screenMode = 0;
	public static short subMode = 0;
	public static boolean smoothSlide = false;
	/** With a native dialog bound, back presses are confirmed through it. */
	public static boolean confirmExit = true;

	public static void clearHooks() {

	}

	/**
	 * Empty, and SdkBridge's default showExitPrompt only calls this, so with that default an exit
	 * prompt shows nothing.
	 */
	public static void onIdle() {

	}

	/**
	 * Codes 1, 2, 4, 5 and 6 close gameView and open the message box, with 6 mapping to kind 2, 2
	 * to 3, 4 to 1 and 5 to 5, while 1 opens the default box. Code 3 goes to the current scene
	 * without closing the view, and any other code is ignored.
	 */
	public static void dispatchMessage(int code, Object text) {
		if (code == 1) {
			GameController.gameView.close();
			GameManager.getInstance();
			GameManager.messageBox.showDefault();
		} else if (code == 6) {
			GameController.gameView.close();
			GameManager.getInstance();
			GameManager.messageBox.show((byte) 2, text);
		} else if (code == 2) {
			GameController.gameView.close();
			GameManager.getInstance();
			GameManager.messageBox.show((byte) 3, text);
		} else if (code == 4) {
			GameController.gameView.close();
			GameManager.getInstance();
			GameManager.messageBox.show((byte) 1, text);
		} else if (code == 5) {
			GameController.gameView.close();
			GameManager.getInstance();
			GameManager.messageBox.show((byte) 5, text);
		} else if (code == 6) {
			GameController.gameView.close();
			GameManager.getInstance();
			GameManager.messageBox.show((byte) 2, text);
		} else if (code == 3) {
			// 游戏内部消息~~~
			GameManager.getInstance().sound.handleMessage();
		}
	}

	/**
	 * Needs a public no-argument constructor, and any failure, including a missing class, prints
	 * the name and returns null, so callers must check for null.
	 */
	public static Object loadClassByName(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			System.out.println("没有找到 - 类- " + className + ".java");
			return null;
		}
	}

	/**
	 * Returns true when the router (state 1) or an active gameView drew this frame, and false
	 * tells the caller to draw another way. Unlike routeEvent, it does not check gameView for
	 * null.
	 */
	public static boolean handleEvent(Graphics g) {
		if (GameController.screenRouter.getState() == 1) {
			GameController.screenRouter.handle(g);
			if (GameManager.messageBox != null)
				GameManager.messageBox.paint(g);
			return true;
		} else {
			if (GameController.gameView.isActive()) {
				GameController.gameView.handle(g);
				if (GameManager.messageBox != null)
					GameManager.messageBox.paint(g);
				return true;
			}
		}

		return false;
	}

	/**
	 * Lets the scene draw, clears pending key input, adds the router overlay in state 2 and paints
	 * the message box last so it sits on top.
	 */
	public static void forwardEvent(Graphics g) {
		if (GameManager.getInstance().sound != null) {
			GameManager.getInstance().sound.dispatch(g);
		}
		GameManager.keyInput.clear();
		if (GameController.screenRouter.getState() == 2) {
			GameController.screenRouter.handleOverlay(g);
		}
		if (GameManager.messageBox != null)
			GameManager.messageBox.paint(g);
	}

	public static void sendEventToScene(Graphics g) {
		if (GameManager.getInstance().sound != null) {
			GameManager.getInstance().sound.dispatch(g);
		}

	}

	/**
	 * Combines handleEvent and forwardEvent and returns quietly until both router and view exist.
	 * In router state 1 the scene's uiLayer is painted after the message box, so pushed screens
	 * cover it.
	 */
	public static void routeEvent(Graphics g) {
		if (screenRouter == null)
			return;
		if (gameView == null)
			return;

		if (screenRouter.getState() == 1) {
			screenRouter.handle(g);
			if (GameManager.messageBox != null)
				GameManager.messageBox.paint(g);
			if ((GameManager.getInstance() != null) && (GameManager.getInstance().sound != null)
					&& (GameManager.getInstance().sound.uiLayer != null)) {
				GameManager.getInstance().sound.uiLayer.paint(g);
			}
		} else {
			if (GameController.gameView.isActive()) {
				GameController.gameView.handle(g);
				if (GameManager.messageBox != null)
					GameManager.messageBox.paint(g);
			} else {
				if ((GameManager.getInstance() != null) && (GameManager.getInstance().sound != null)) {
					GameManager.getInstance().sound.dispatch(g);

				}
				if (GameManager.keyInput != null)
					GameManager.keyInput.clear();
				if (GameController.screenRouter.getState() == 2) {
					GameController.screenRouter.handleOverlay(g);
				}
				if (GameManager.messageBox != null)
					GameManager.messageBox.paint(g);
			}
		}
	}

	public static void saveSettings() {
		FileUtil.save(storagePrefix + "xjh",
				GameController.purchaseBlob);
	}

	/**
	 * Packs each id into 4 bytes, so three ids give 12 bytes. A null array writes nothing, and an
	 * empty array passes null data to save.
	 */
	public static void savePurchases() {
		byte[] purchaseData = null;
		if (purchaseIds != null) {
			for (int i = 0; i < purchaseIds.length; i++) {
				purchaseData = DataUtil.concat(
						purchaseData, DataUtil.intToBytes(purchaseIds[i]));
			}
			FileUtil.save(GameController.storagePrefix
					+ "xse", purchaseData);
		}
	}

	public static void loadPurchases() {
		if (purchaseIds != null) {
			byte[] data = FileUtil.readBytes(GameController.storagePrefix
					+ "xse");
			if (data != null) {
				// Integer division drops a partial tail: 10 stored bytes give 2 ids, and the last
				// 2 bytes are ignored.
				purchaseIds = new int[data.length / 4];
				for (int i = 0; i < purchaseIds.length; i++)
					purchaseIds[i] = DataUtil.readIntBE(
							data, i * 4);
			}
		}
	}

	/**
	 * Available memory in megabytes; -1 unless a subclass overrides it.
	 */
	public int getAvailableMemory() {
		return -1;
	}

	/**
	 * Platform hooks that every concrete controller must supply, and sdkInstance is typed to hold
	 * such a subclass.
	 */
	public abstract void keyPressed(int keyCode);

	public abstract void openUrl(String url);

	public abstract void openOfferWall();

	public abstract void exitGame();

}
