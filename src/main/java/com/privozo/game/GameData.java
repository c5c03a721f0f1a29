/*
 * Connects the static battle state to the scene loop. init must run before prepare, setStage or
 * any input, since those call baseGame without a null check; prepare then resets the state, and
 * each setStage loads a field and enters a wave. Every frame the rules update, the field acts only
 * in phases 2, 5 and 6 with no message pending, and onTick runs last. Input and scene events pass
 * one for one to the rules, and restart moves units on and off the field.
 */
package com.privozo.game;

import com.privozo.data.Achievement;
import com.privozo.data.DataRecord;
import com.privozo.data.EffectOverlay;
import com.privozo.engine.Entity;
import com.privozo.engine.Stage;
import com.privozo.ui.DealGame;
import com.privozo.util.Graphics;

import java.util.Vector;

/**
 * The battle scene. It holds the battle rules (baseGame, a MyGame) and passes them each frame and
 * each input; the field (stage) acts and is drawn under the rules' display. The battle's numbers
 * live in data: bytes[0] the phase, bytes[2] the wave, ints[4] coins, ints[9] gems.
 */
public class GameData extends Sound {
   /** The battle record, the one set of arrays every part of the battle reads. */
   public static DataRecord data = new DataRecord();
   public static Stage stage = new Stage();
   public static EffectOverlay hero = null;
   public static BaseGame baseGame = null;
   /** Pending messages for the rules; the field waits while there are any. */
   public static Vector messages = new Vector();
   public static Vector levelRecords = new Vector();
   /** Finished tasks. */
   public static Vector taskLog = new Vector();
   public static boolean randomUpdate = false;
   private static boolean firstEnter = true;
   /** The scene this one replaced. */
   public Sound soundRef = null;

   public GameData() {
      // Commands raised on this scene's element stack go to a DealGame.
      uiLayer.setDispatcher(new DealGame());
   }

   /** Makes the battle rules, bound to this scene and its element stack. */
   public void init() {
      baseGame = new MyGame();
      // Set right after construction so the rules can reach this scene.
      baseGame.sound = this;
      baseGame.setScreen(uiLayer);
   }

   /** A new battle: no hero, a fresh field and record, and the rules' start. */
   public static void prepare() {
      // Order matters: clearState installs a new Stage and resetTables fresh arrays before the
      // rules' onStart runs on them.
      clearState();
      resetTables();
      firstEnter = true;
      baseGame.onStart();
      if (EffectOverlay.figureImpl != null) {
         EffectOverlay.figureImpl.onLoad();
      }
   }

   /** The scene is shown. */
   public static void finish() {
      baseGame.onShow();
      if (EffectOverlay.figureImpl != null) {
         EffectOverlay.figureImpl.onShow();
      }
   }

   /** Sets up stage id (a table 141 column 0 id) and enters the current wave on it. */
   public static void setStage(short id) {
      stage.load(id);
      // firstEnter is true only for the first stage after prepare.
      baseGame.onEnter(firstEnter);
      firstEnter = false;
   }

   /**
    * A unit on the field leaves it at once, and the rules hear of it; a unit off the field, such as
    * the hero waiting to revive, comes back at full health.
    */
   public static void restart(EffectOverlay unit) {
      if (stage.units.indexOf(unit) != -1) {
         stage.units.removeElement(unit);
         // A hero leaving the field is marked SLEEPING, and the rules hear of every removal after
         // the unit is already off the list.
         if (unit == hero) {
            unit.flags[EffectOverlay.SLEEPING] = 1;
         }
         if (baseGame != null) {
            baseGame.onSpriteRemoved(unit);
         }
      } else {
         // activate and finish run before the unit joins the field, start after.
         unit.activate();
         unit.finish();
         stage.units.addElement(unit);
         unit.start();
      }
   }

   /** Forgets the hero, the field and the pending messages and tutorial steps. */
   public static void clearState() {
      hero = null;
      // A new Stage, while Stage's static scroll and glide state carry over.
      stage = new Stage();
      messages.removeAllElements();
      levelRecords = new Vector();
      for (int i = 0; i < Achievement.unlocked.length; i++) {
         Achievement.unlocked[i] = false;
      }
   }

   /** Empty record arrays. */
   public static void resetTables() {
      data = new DataRecord();
      // Thirty slots each, so indices such as bytes[2] and ints[9] stay in range; grid is 5 rows
      // of 10.
      data.bytes = new byte[30];
      data.shorts = new short[30];
      data.ints = new int[30];
      data.grid = new byte[5][10];
   }

   @Override
   protected void onUpdate() {
      if (baseGame == null) {
         return;
      }
      baseGame.onUpdate();
      byte phase = data.bytes[0];
      // Outside phases 2, 5 and 6, or while any message is pending, the field is frozen, though
      // the rules' onUpdate and onTick still run.
      if ((phase == 2 || phase == 5 || phase == 6) && messages.isEmpty()) {
         stage.update();
      }
      baseGame.onTick();
   }

   @Override
   public void onDraw(Graphics g) {
      if (baseGame != null) {
         // The stage goes first so the rules' display lands on top of it.
         stage.draw(g);
         baseGame.onDraw(g);
      }
   }

   @Override
   protected void onPress(int x, int y) {
      baseGame.onPress(x, y);
   }

   @Override
   protected void onDrag(int x, int y) {
      baseGame.onDrag(x, y);
   }

   @Override
   protected void onTouch(int x, int y) {
      // The coordinates are dropped; the rules get only the release.
      baseGame.onTouchUp();
   }

   @Override
   protected void onKey(int code) {
      baseGame.onKey(code);
   }

   @Override
   protected void onAction(int code) {
      baseGame.onAction(code);
   }

   @Override
   protected void onRelease(int code) {
      baseGame.onRelease(code);
   }

   /** A sprite attached to this scene has played out. */
   @Override
   public void onSpriteRemoved(Entity sprite) {
      baseGame.onEntityDone(sprite);
   }

   /** Runs as the scene is disposed: the rules hide and empty the field. */
   @Override
   public void onDispose() {
      // onHide runs before onClear.
      baseGame.onHide();
      baseGame.onClear();
   }

   /** The between-wave shop was closed with a purchase: the wave starts. */
   @Override
   public void onPurchase() {
      baseGame.playStart();
   }

   /** Sound is switched back on: the battle music plays again. */
   @Override
   public void onIdle() {
      baseGame.playStart();
   }

   /** Hands the pending messages to the rules. */
   @Override
   public void handleMessage() {
      // Each message is taken off before dispatch, so one posted during onMessage is handled in
      // this same loop, oldest first.
      while (!messages.isEmpty()) {
         Object message = messages.elementAt(0);
         messages.removeElementAt(0);
         baseGame.onMessage(message);
      }
   }
}
