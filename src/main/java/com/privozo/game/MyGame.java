/*
 * Runs one battle wave. A player base and an enemy base face each other across up to five lanes,
 * the player buys soldiers from four slots that have cooldowns, and enemies spawn from weighted
 * wave tables. The wave ends when a base falls or the clock in ints[6] runs out. Shared state
 * lives in GameData.data: bytes[0] is the phase (0 waiting, 1 start, 2 playing, 5 or 6 win or loss
 * pending, 4 result, 3 done), bytes[2] is the wave, and ints[4] is gold. onStart runs once and
 * onEnter once per wave, then onUpdate and onDraw run every frame.
 */
package com.privozo.game;

import com.privozo.data.Achievement;
import com.privozo.data.BubbleView;
import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.data.EffectOverlay;
import com.privozo.data.Frame;
import com.privozo.data.Manage_two;
import com.privozo.data.Progress;
import com.privozo.data.Progression;
import com.privozo.data.SpriteData;
import com.privozo.engine.AnimatedEntity;
import com.privozo.engine.Entity;
import com.privozo.engine.Stage;
import com.privozo.game.com.GameController;
import com.privozo.ui.Screen;
import com.privozo.ui.screen.CountdownScreen;
import com.privozo.ui.screen.ItemScreen;
import com.privozo.ui.screen.ResultScreen;
import com.privozo.ui.screen.ShopPanel;
import com.privozo.ui.screen.TipScreen;
import com.privozo.ui.special.SpecialPanel;
import com.privozo.ui.text.TextBox;
import com.privozo.util.DataUtil;
import com.privozo.util.Font;
import com.privozo.util.Graphics;
import com.privozo.util.KeyMap;
import com.privozo.util.Painter;

import java.lang.reflect.Array;
import java.util.Vector;

public class MyGame extends BaseGame {
   public static Entity tower;
   /**
    * Five unit templates built by initSlots from the wave's record 142 row. Entries 0..3 back the
    * summon slots, and entry 4 becomes the hero while GameData.hero is still null. An entry is
    * null when its id in the row is -1, and the slot code checks for that.
    */
   public static EffectOverlay[] soldiers = null;
   /**
    * Both bases are picked by initBattle from stage.units. Each carries STATUS 1, and ROLE 2 marks
    * the enemy one. They are the fallback targets in scanMonsters and the HP sources for the top
    * bars.
    */
   public static EffectOverlay playerBase = null;
   public static EffectOverlay enemyBase = null;
   /**
    * Sprites made by createSprite. Byte flag 4 in each sprite's byteValues decides whether
    * drawSprites draws it and onUpdate advances it. Hiding a sprite means clearing that flag, as
    * resetSprites does.
    */
   public static Vector effects = new Vector();
   /**
    * Pointer sprites added by onMessage for tutorial panels. onEntityDone drops each one when its
    * animation ends, and onEnter replaces the vector each wave.
    */
   public static Vector extraSprites = new Vector();
   /**
    * Sprite 212. onUpdate shows it when the player base drops below half HP. Its rectangle is
    * slotRects[9], and a tap there while bytes[5] is 1 opens a purchase dialog.
    */
   public static Entity mainAnimal = null;
   public static Entity auxSprite = null;
   public static Entity auxSprite2 = null;
   public static boolean hasOverflow = false;
   /**
    * One vector per lane, indexed by the GROUP byte each unit carries. scanMonsters, drawHud and
    * pickSpawnSlots walk these vectors. onSpriteRemoved removes units from them under a lock on
    * the lane vector.
    */
   public static Vector[] unitLists = new Vector[5];
   /**
    * Lane preference for pickSpawnSlots, middle lane first. A lane's y is (lane - 2) * 6 + baseY,
    * so lane 2 sits on baseY and lanes 0 and 4 lie 12 px above and below it. onStart narrows the
    * order to lanes 2, 1, 3 when saveState is 1.
    */
   public static byte[] spawnOrder = {2, 1, 3, 0, 4};
   /**
    * Gold added by each income tick in onUpdate. updateIncome refills it before every tick and
    * after raiseIncome.
    */
   public static int incomePerTick = 10;
   public static short[] spawnCostTable = {14, 23, 24, 25, 26};
   public static short[] spawnTypeTable = {31, 30, 29, 28, 27};
   public static short[] spawnLimitTable = {14, 14, 14, 14, 14};
   public static boolean[] slotReady = new boolean[4];
   /**
    * Number of bosses alive. onMessage raises it after a boss spawn and onSpriteRemoved lowers it.
    * A new boss needs this count below column 1 of the wave's record 145 row.
    */
   public static int bossSpawned = 0;
   public static Vector overlayEffects = new Vector();
   /**
    * Score handed out after a won wave in saveState 1: seconds left plus the base score, minus the
    * lost-HP share, minus 20 per hero death.
    */
   public static int lastReward = 0;
   /**
    * Gold paid by the last summon in saveState 1, set just before command 3121 is dispatched.
    */
   public static int lastSummonCost = 0;
   /**
    * Counts onDraw calls in saveState 1. On the tenth call the preparation dialog opens, once per
    * wave, because onEnter resets the counter.
    */
   public static int tutorialStep = 0;
   /**
    * Frames left of the enlarged gold counter. onUpdate sets it to 30 on each income tick, and
    * onDraw steps the scale down three times while counting it down.
    */
   public static int shakeTimer = 0;
   public static int startLevel = 1;
   public static int startRank = 1;
   /**
    * Rewards held until the next onEnter. onEnter adds pendingCoins to ints[4] and pendingGems to
    * ints[9], then zeroes both.
    */
   public static int pendingCoins = 0;
   public static int pendingGems = 0;
   /**
    * Set to 110 when a tap sends the hero walking.
    */
   public static int moveMarkerTimer = 0;
   /**
    * Milliseconds between autoSummon attempts. onUpdate turns this into a frame period, which is
    * 600 frames at a 50 ms frameDelay.
    */
   public static int summonInterval = 30000;
   /**
    * Both flags are set when less than 5 s remain. warningShown limits the dialog to one showing.
    * finalWarningShown zeroes the stars of a wave won after that point.
    */
   public static boolean warningShown = false;
   public static boolean finalWarningShown = false;
   public static boolean paused = false;
   /**
    * Gold added once at the next onEnter, then cleared.
    */
   public static int bonusGold = 0;
   /**
    * Milliseconds of play on the screen mode 5 ad cycle. While it is under 300000 and an ad is
    * loaded, onDraw moves both currency counters down.
    */
   public static int adTimer = 0;
   public static int bossWaveIndex = 0;
   public int touchX;
   /**
    * Milliseconds during which summonUnit refuses to summon and wakes sprite 253 instead. onUpdate
    * lowers it by frameDelay each playing frame and advances skillEffect meanwhile.
    */
   public short reviveCooldown = 0;
   /**
    * [0] holds the wave's starting time in ms. [1] and [2] are flags so the 120 s and 60 s
    * warnings are each shown once.
    */
   public int[] timeStats = new int[3];
   /**
    * Each entry is a short array copied from a 79/2 message: [0] is frames left and [1] is the
    * action (1 tip screen, 2 full-screen panel). onUpdate counts the entries down and removes the
    * ones that have fired.
    */
   public Vector timedEvents = new Vector();
   public Screen screen = null;
   public int deathCount = 0;
   /**
    * While this is non-null, onPress and onDrag skip the slot and button hit tests.
    */
   public EffectOverlay dragTarget = null;
   /**
    * Sprite 238. When its animation finishes, onEntityDone calls beginWave, so this sprite gates
    * the start of a wave. onUpdate advances it only in phase 0.
    */
   public Entity skillSprite = null;
   public int[] slotX = null;
   /**
    * Hit and draw rectangles as {x, y, width, height}, built on the first onDraw. Rows 0..3 are
    * summon slots, 4..7 skill buttons, 8 the hero panel, 9 sprite 212, 10 the revive label, 11 the
    * mute-state button, 12 the bytes[19] toggle, and 13 and 14 the mode 5 buttons. In saveState 1
    * only rows 0..3 are filled and the rest stay zero.
    */
   public int[][] slotRects = null;
   public int selectedSlot = -1;
   public boolean waveActive = false;
   public int heroDeaths = 0;
   public int frameRate = 16;
   public int frameCounter = 0;
   public int dragStartX = -1;
   public int dragStartY = -1;
   public int dragMode = 0;
   public Vector bossEvents = new Vector();
   public int killCount = 0;
   public EffectOverlay selectedUnit = null;
   public short[] waveState = null;
   public Entity skillEffect = null;
   public boolean hintShown = false;
   public boolean tipShown = false;
   /**
    * Frames of the pressed look on the hero panel. onPress starts it at 10, and drawPanel counts
    * it down and dispatches command 1001 when it reaches zero.
    */
   public byte flashTimer = 0;
   /**
    * Frames before another boss may spawn, set from column 2 of the record 145 row.
    */
   public int bossDelay = 0;
   /**
    * Frames between a base falling and the result phase: 2000 / frameDelay, which is 40 frames at
    * 50 ms. onUpdate counts it down.
    */
   public int resultDelay = 0;
   /**
    * Live summoned units per slot. onSpriteRemoved lowers the count of the slot whose template has
    * the same TYPE_ID. In saveState 1 summonUnit refuses once the four counts add up to 12.
    */
   public int[] slotCounts = new int[4];
   /**
    * Frames of the OK marker drawn on a slot in saveState 1. It is set to 10 when that slot's
    * cooldown ends.
    */
   public byte[] slotFlash = new byte[4];
   public long lastTouchTime = 0L;
   public int touchY = 0;
   public CountdownScreen countdownScreen = new CountdownScreen();
   /**
    * Slot where autoSummon starts its round-robin search. It is left one past the slot last
    * summoned, so a value of 4 means a fresh scan from slot 0.
    */
   public byte nextSlot = 0;
   /**
    * Remaining enemy spawn rounds that use the waveRow[9] interval instead of waveRow[3].
    * spawnEnemies sets it from waveRow[10] and spends one per round.
    */
   public int freeSpawns = 1;
   /**
    * Star rating 0..5 per wave number. onSpriteRemoved writes it when the enemy base falls, and
    * the result phase reveals it.
    */
   public byte[] starLevels = new byte[100];
   /**
    * Stars drawn so far in the result banner. onUpdate raises it as ints[3] counts down.
    */
   public byte shownStars = 0;

   /**
    * Builds the five slot templates from the current wave's record 142 row and seeds the slot
    * cooldown pairs in shorts[0..9]. Column i gives slot i's unit id and column i + 5 its cooldown
    * length in frames. Wave 3 reads row 2.
    */
   private static void initSlots() {
      soldiers = new EffectOverlay[5];
      short[] row = DataLoader.loadRecord(142).table[GameData.data.bytes[2] - 1];
      int[] unitIds = {row[0], row[1], row[2], row[3], row[4]};

      for (int i = 0; i < unitIds.length; i++) {
         if (unitIds[i] == -1) {
            soldiers[i] = null;
         } else {
            GameData.data.shorts[i * 2 + 0] = 0;
            soldiers[i] = new EffectOverlay();
            soldiers[i] = DataLoader.fillUnit(soldiers[i], DataLoader.getUnitTemplate(unitIds[i]));
            DataLoader.prepareSprite(soldiers[i]);
            soldiers[i].init();
            DataUtil.setShortAt(soldiers[i].stats, EffectOverlay.TARGET_SLOT, (short) -1);
            // Templates carry STATUS 1. The copies put on the field get 0 in summonUnit and
            // initBattle, because onSpriteRemoved reads a removed STATUS 1 unit as a base and ends
            // the battle.
            DataUtil.setByteAt(soldiers[i].flags, EffectOverlay.STATUS, (byte) 1);
         }
      }

      // odd entries hold the summon cooldown of each slot
      GameData.data.shorts[1] = row[5];
      GameData.data.shorts[3] = row[6];
      GameData.data.shorts[5] = row[7];
      GameData.data.shorts[7] = row[8];
      GameData.data.shorts[9] = row[9];
      // Even entries are the running cooldowns. Since -1 is not above zero, every slot starts
      // ready. A summon copies the odd entry into the even one, and onUpdate lowers it by one per
      // playing frame.
      GameData.data.shorts[0] = -1;
      GameData.data.shorts[2] = -1;
      GameData.data.shorts[4] = -1;
      GameData.data.shorts[6] = -1;
      GameData.data.shorts[8] = -1;
   }

   /**
    * Called every playing frame. A lane unit with no owner, or whose owner is the opposing base,
    * is pointed at the nearest opponent findTarget returns. If findTarget returns none, the unit
    * is pointed back at that base. Units already locked on another unit keep their target.
    */
   private static void scanMonsters() {
      for (int group = 0; group < 5; group++) {
         for (int i = 0; i < unitLists[group].size(); i++) {
            try {
               EffectOverlay unit = (EffectOverlay) unitLists[group].elementAt(i);
               // Type 2 units are the enemy side and fall back to playerBase. All other types fall
               // back to enemyBase.
               if (unit.getType() == 2) {
                  if (unit.owner == null || unit.owner == playerBase) {
                     EffectOverlay target = findTarget(unit);
                     if (target != null) {
                        unit.attach(target);
                     } else {
                        unit.attach(playerBase);
                     }
                  }
               } else if (unit.owner == null || unit.owner == enemyBase) {
                  EffectOverlay target = findTarget(unit);
                  if (target != null) {
                     unit.attach(target);
                  } else {
                     unit.attach(enemyBase);
                  }
               }
            } catch (Exception e) {
               // A failure on one unit is stored in lastError, and the scan goes on with the next
               // unit.
               GameManager.lastError = "scanMonster=" + e.getMessage();
            }
         }
      }
   }

   /**
    * Prepares the field for a wave. It finds the bases, creates the hero from soldiers[4] when
    * none exists yet, and places and resets the hero at its side's spawn point. On wave 1,
    * bytes[6] is set to 1 and the hero is not added to stage.units.
    */
   private static void initBattle() {
      // bytes[5] is the base-heal state tied to sprite 212: 0 idle, 1 sprite shown, 2 healing.
      // Each wave starts at 0.
      GameData.data.bytes[5] = 0;

      for (int i = 0; i < GameData.stage.units.size(); i++) {
         EffectOverlay unit = (EffectOverlay) GameData.stage.units.elementAt(i);
         // The bases are the STATUS 1 units. ROLE 2 picks the enemy base and any other ROLE the
         // player's, and a later match replaces an earlier one.
         if (DataUtil.getByteAt(unit.flags, EffectOverlay.STATUS) == 1) {
            if (DataUtil.getByteAt(unit.flags, EffectOverlay.ROLE) != 2) {
               playerBase = unit;
            } else {
               enemyBase = unit;
            }
         }
      }

      // The hero is built only while GameData.hero is null, so later waves reuse the same hero.
      if (GameData.hero == null) {
         GameData.hero = soldiers[4];
         GameData.hero.init();
         // The ID is TYPE_ID * 1000 plus the current unit count, for example 12007 for TYPE_ID 12
         // with 7 units on the stage. spawnUnit and summonUnit use the same scheme.
         DataUtil.setIntAt(GameData.hero.values, EffectOverlay.ID,
               DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.TYPE_ID) * 1000 + GameData.stage.units.size());
         GameData.hero.skills = new Vector();
         // A startRank of 1 keeps the template's LEVEL.
         if (startRank != 1) {
            DataUtil.setShortAt(GameData.hero.stats, EffectOverlay.LEVEL, (short) startRank);
         }

         DataLoader.prepareSprite(GameData.hero);
         GameData.hero.start();
      }

      // Only the lane y of the player-side pick is used here; x is fixed per mode below.
      int[] spawn = pickSpawnSlots(false);
      if (GameController.saveState == 1) {
         GameData.hero.setX(70);
      } else if (GameController.soundOn) {
         GameData.hero.setX(430);
      } else {
         GameData.hero.setX(260);
      }

      GameData.hero.setY(spawn[1]);
      GameData.hero.activate();
      GameData.hero.refresh();
      // Clears the walk target and attack state left from the last wave.
      DataUtil.setIntAt(GameData.hero.values, EffectOverlay.TARGET_X, 0);
      DataUtil.setIntAt(GameData.hero.values, EffectOverlay.TARGET_Y, 0);
      DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.ATTACK_MODE, (byte) 0);
      DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.ATTACKING, (byte) 0);
      DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.STATUS, (byte) 0);
      DataUtil.setShortAt(GameData.hero.stats, EffectOverlay.TEAM, (short) GameData.stage.level);
      DataUtil.setByteAt(GameData.data.bytes, 6, (byte) 0);
      GameData.hero.setState((byte) 0);
      // bytes[6] = 1 keeps the hero out of play. drawHud skips its icon, onPress records no taps,
      // and onAction sends it no keys. A 79/3 message clears the flag, and so does onEnter in
      // saveState 1.
      if (GameData.data.bytes[2] != 1) {
         DataUtil.setByteAt(GameData.data.bytes, 6, (byte) 0);
         if (GameData.stage.units.indexOf(GameData.hero) == -1) {
            GameData.stage.units.addElement(GameData.hero);
         }
      } else {
         DataUtil.setByteAt(GameData.data.bytes, 6, (byte) 1);
      }
   }

   /**
    * Hides every effect sprite by clearing byte flag 4. wakeSprites and onUpdate show them again
    * later.
    */
   private static void resetSprites() {
      for (int i = 0; i < effects.size(); i++) {
         DataUtil.setFlag(((Entity) effects.elementAt(i)).byteValues, 4, false);
      }
   }

   /**
    * Reads column slot + 4 of record 143 at row LEVEL - 1. drawUnits shows this value, and
    * summonUnit and autoSummon charge it as the summon price. For slot 1 at LEVEL 3 it reads
    * table[2][5].
    */
   private static int getStat(EffectOverlay unit, int slot) {
      int level = DataUtil.getShortAt(unit.stats, EffectOverlay.LEVEL) - 1;
      short[][] table = DataLoader.loadRecord(143).table;
      // When table.length is not above the level taken modulo 10000, the last row is read instead.
      return table.length > level % 10000 ? table[level][slot + 4] : table[table.length - 1][slot + 4];
   }

   /**
    * Moves on unless this is the final wave. It reads the stage id, advances bytes[2], returns to
    * phase 0 and empties stage.units. It then routes to screen 2 with that stage id, or with a
    * random id 1..9 in saveState 1.
    */
   public static void nextLevel() {
      if (!isFinalWave()) {
         short stageId = DataLoader.loadRecord(141).table[GameData.data.bytes[2]][0];
         GameData.data.bytes[2]++;
         GameData.data.bytes[0] = 0;
         GameData.stage.units.removeAllElements();
         if (GameController.sdkBridge != null) {
            GameController.sdkBridge.addSmallAdv();
         }

         switchStage(stageId);
         if (GameController.saveState == 1) {
            GameController.screenRouter.route(2, (byte) 1, new int[]{DataUtil.randomBelow(9) + 1});
         } else {
            GameController.screenRouter.route(2, (byte) 1, new int[]{stageId});
            Sound.playSound(2);
         }
      }
   }

   /**
    * With soundOn set, stage ids 1..3 each send one of events 2001..2003 and remove the other two.
    * Any other id, or soundOn off, changes nothing.
    */
   public static void switchStage(int stageId) {
      if (GameController.soundOn) {
         if (stageId == 1) {
            DataLoader.sendEvent(2003, null);
            DataLoader.removeEvent(2001);
            DataLoader.removeEvent(2002);
         } else if (stageId == 2) {
            DataLoader.sendEvent(2002, null);
            DataLoader.removeEvent(2001);
            DataLoader.removeEvent(2003);
         } else if (stageId == 3) {
            DataLoader.sendEvent(2001, null);
            DataLoader.removeEvent(2002);
            DataLoader.removeEvent(2003);
         }
      }
   }

   /**
    * Adds amount to one hero stat: type 0 DAMAGE, 1 MAX_HP with an equal heal, 2 the BONUS_STAT
    * byte, 3 EXTRA_STAT. Types 0..2 change both the values or flags copy and the ints or bytes
    * copy, while type 3 changes only values. Other types do nothing.
    */
   public static void applyReward(int type, int amount) {
      if (type == 0) {
         int damage = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.DAMAGE);
         DataUtil.setIntAt(GameData.hero.values, EffectOverlay.DAMAGE, damage + amount);
         int baseDamage = DataUtil.getIntAt(GameData.hero.ints, EffectOverlay.DAMAGE);
         DataUtil.setIntAt(GameData.hero.ints, EffectOverlay.DAMAGE, baseDamage + amount);
      } else if (type == 1) {
         int maxHp = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.MAX_HP);
         DataUtil.setIntAt(GameData.hero.values, EffectOverlay.MAX_HP, maxHp + amount);
         int baseMaxHp = DataUtil.getIntAt(GameData.hero.ints, EffectOverlay.MAX_HP);
         DataUtil.setIntAt(GameData.hero.ints, EffectOverlay.MAX_HP, baseMaxHp + amount);
         GameData.hero.heal(amount);
      } else if (type == 2) {
         byte bonus = DataUtil.getByteAt(GameData.hero.flags, EffectOverlay.BONUS_STAT);
         // The byte sum is cast back to a byte, so totals above 127 wrap.
         DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.BONUS_STAT, (byte) (bonus + amount));
         byte baseBonus = DataUtil.getByteAt(GameData.hero.bytes, EffectOverlay.BONUS_STAT);
         DataUtil.setByteAt(GameData.hero.bytes, EffectOverlay.BONUS_STAT, (byte) (baseBonus + amount));
      } else if (type == 3) {
         int extra = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.EXTRA_STAT);
         DataUtil.setIntAt(GameData.hero.values, EffectOverlay.EXTRA_STAT, extra + amount);
      }
   }

   /**
    * Creates an enemy of unitId at x, y in lane group and registers it in that lane list, in
    * stage.units and in the enemy count. onSpriteRemoved takes it out of the lane list and the count
    * again.
    */
   private static void spawnUnit(int unitId, int x, int y, int group) {
      // Enemies get mode 3 for moving and spawning, the stage level as TEAM, and the visible flag
      // before prepareSprite runs.
      EffectOverlay template = DataLoader.fillUnit(new EffectOverlay(), DataLoader.getUnitTemplate(unitId));
      DataUtil.setByteAt(template.flags, EffectOverlay.MOVE_MODE, (byte) 3);
      DataUtil.setByteAt(template.flags, EffectOverlay.SPAWN_MODE, (byte) 3);
      DataUtil.setShortAt(template.stats, EffectOverlay.TEAM, (short) GameData.stage.level);
      DataUtil.setFlag(template.flags, EffectOverlay.VISIBLE, true);
      EffectOverlay unit = DataLoader.prepareSprite(template);
      unit.init();
      unit.setX(x);
      unit.setY(y);
      unit.update();
      DataUtil.setByteAt(unit.flags, EffectOverlay.GROUP, (byte) group);
      // Same ID scheme as the hero: TYPE_ID * 1000 plus the current size of stage.units.
      DataUtil.setIntAt(unit.values, EffectOverlay.ID,
            DataUtil.getShortAt(unit.stats, EffectOverlay.TYPE_ID) * 1000 + GameData.stage.units.size());
      unitLists[group].addElement(unit);
      GameData.stage.units.addElement(unit);
      // shorts[26] is the enemy count on the field. findTarget, pickSpawnSlots and spawnEnemies
      // read it.
      GameData.data.shorts[26]++;
      // Achievements fire only in saveState 0: any spawn in wave 1 unlocks one, and a boss of each
      // kind 6..10 unlocks its own entry.
      if (GameController.saveState == 0) {
         if (GameData.data.bytes[2] == 1) {
            Achievement.unlock(2);
         }

         if (DataUtil.getByteAt(unit.flags, EffectOverlay.BOSS) == 1) {
            if (unit.getKind() == 6) {
               Achievement.unlock(22);
            } else if (unit.getKind() == 7) {
               Achievement.unlock(20);
            } else if (unit.getKind() == 8) {
               Achievement.unlock(23);
            } else if (unit.getKind() == 9) {
               Achievement.unlock(19);
            } else if (unit.getKind() == 10) {
               Achievement.unlock(21);
            }
         }
      }

      // Kinds 6 and 16 share a sound, as do 8 and 20, and 10 and 18. Kind 17 has its own sound,
      // and other kinds are silent.
      if (unit.getKind() == 6 || unit.getKind() == 16) {
         Sound.playSound(113);
      } else if (unit.getKind() == 17) {
         Sound.playSound(115);
      } else if (unit.getKind() == 8 || unit.getKind() == 20) {
         Sound.playSound(114);
      } else if (unit.getKind() == 10 || unit.getKind() == 18) {
         Sound.playSound(116);
      }
   }

   /**
    * Reloads a unit's skills for its EXTRA_STATE class. With rebuild, the list is recreated,
    * DataLoader.applySkills runs, and each loaded skill is appended. Without rebuild, each loaded
    * skill replaces the entry findSkillSlot returns, and other entries are left alone.
    */
   public static void refreshSkills(EffectOverlay unit, boolean rebuild) {
      byte skillClass = DataUtil.getByteAt(unit.flags, EffectOverlay.EXTRA_STATE);
      if (rebuild) {
         unit.skills = new Vector();
         DataLoader.applySkills(unit, skillClass, false, DataUtil.getShortAt(unit.stats, EffectOverlay.LEVEL));
      }

      // Record 43 maps a skill key in column 0 to a skill id in column 1. The loop starts at index
      // 1, so entry 0 of skillIds is not looked up.
      short[] skillIds = DataLoader.getSkillIds(skillClass, false);
      short[][] skillTable = DataLoader.loadRecord(43).table;

      for (int i = 1; i < skillIds.length; i++) {
         int skillId = -1;

         for (int j = 0; j < skillTable.length; j++) {
            if (skillTable[j][0] == skillIds[i]) {
               skillId = skillTable[j][1];
               break;
            }
         }

         // A key with no row in record 43 keeps -1 and is skipped.
         if (skillId != -1) {
            // skill ids 10..13 are offset by the upgrade level stored in shorts[10..13]
            if (skillIds[i] == 10) {
               // A level of 0 leaves the skill out. For example, shorts[10] = 10002 gives level 2,
               // so the id becomes the table id plus 2.
               if (GameData.data.shorts[10] % 10000 == 0) {
                  continue;
               }

               skillId += GameData.data.shorts[10] % 10000;
            } else if (skillIds[i] == 11) {
               if (GameData.data.shorts[11] % 10000 == 0) {
                  continue;
               }

               skillId += GameData.data.shorts[11] % 10000;
            } else if (skillIds[i] == 12) {
               if (GameData.data.shorts[12] % 10000 == 0) {
                  continue;
               }

               skillId += GameData.data.shorts[12] % 10000;
            } else if (skillIds[i] == 13) {
               if (GameData.data.shorts[13] % 10000 == 0) {
                  continue;
               }

               skillId += GameData.data.shorts[13] % 10000;
            }

            if (skillId != -1) {
               if (rebuild) {
                  Progress skill = DataLoader.loadSkill(skillId, false);
                  if (skill != null) {
                     unit.skills.addElement(skill);
                  }
               } else {
                  // In update mode a loaded skill is placed only when the unit already holds one
                  // with the same key.
                  Progress skill = DataLoader.loadSkill(skillId, false);
                  if (skill != null) {
                     int slot = Progress.findSkillSlot(skillIds[i], unit);
                     if (slot != -1) {
                        unit.skills.setElementAt(skill, slot);
                     }
                  }
               }
            }
         }
      }

      // The saveSkills and restoreSkills round trip here runs only after an in-place update.
      // onEnter wraps its rebuild call in its own pair.
      if (!rebuild) {
         System.out.println("=======================\u91cd\u65b0\u5b66\u4e60\u6280\u80fd=========================");
         DataLoader.restoreSkills(DataLoader.saveSkills(unit));
      }
   }

   /**
    * Draws a millisecond count as minutes, a separator image and seconds. Above 60000 it splits
    * into minutes and seconds, so 125000 gives 2 and 5. At or below 60000, minutes are 0 and all
    * whole seconds go to the seconds field.
    */
   private static void drawTimer(Graphics g, int time, int x, int y) {
      int secondsPad = 12;
      int seconds;
      int minutes;
      if (time > 60000) {
         minutes = time / 1000 / 60;
         seconds = time / 1000 % 60;
      } else {
         seconds = time / 1000;
         minutes = 0;
      }

      int minutesPad;
      // One-digit minutes get a leading 0 drawn at x, and the number shifts right by 22 px with
      // soundOn or 12 px without.
      if (minutes < 10) {
         Painter.drawNumber(g, 0, 3, x, y + 2);
         minutesPad = 22;
         if (!GameController.soundOn) {
            minutesPad = 12;
         }
      } else {
         minutesPad = 0;
      }

      Painter.drawNumber(g, minutes, 3, minutesPad + x, y + 2);
      if (GameController.soundOn) {
         Painter.drawImage(g, 2, x + 44, y + 7);
      } else {
         Painter.drawImage(g, 2, x + 24, y + 7);
      }

      // Seconds below 10 also get a leading 0. With soundOn off the pad keeps its initial 12.
      if (seconds < 10) {
         if (!GameController.soundOn) {
            Painter.drawNumber(g, 0, 3, x + 34, y + 2);
         } else {
            Painter.drawNumber(g, 0, 3, x + 54, y + 2);
            secondsPad = 22;
         }
      } else {
         secondsPad = 0;
      }

      if (!GameController.soundOn) {
         Painter.drawNumber(g, seconds, 3, x + 34 + secondsPad, y + 2);
      } else {
         Painter.drawNumber(g, seconds, 3, x + 54 + secondsPad, y + 2);
      }
   }

   /**
    * Draws a horizontal bar from one image: a left cap, middle tiles sampled from the image's
    * center, a partial tile and a right cap, each drawn through its own clip rectangle. info holds
    * the source x, y, width, height and frame id. When alignLeft is false, the fill hugs the right
    * end.
    */
   public static void drawBar(Graphics g, int x, int y, int width, int percent, int imageId, int capWidth, boolean alignLeft) {
      // For example, width 130 at 50 percent fills 65 px. A fill of 0 draws nothing.
      int filled = width * percent / 100;
      if (filled != 0) {
         short[] info = DataLoader.getInfo(imageId);
         if (info != null) {
            Frame frame = DataLoader.loadFrame(info[4], g);
            int offset = width - filled;
            if (alignLeft) {
               offset = 0;
            }

            // Traced with filled 65 and capWidth 5: the left cap covers 0..5, (65 - 10) / 5 = 11
            // tiles cover 5..60, rest is 0, and the right cap covers 60..65.
            if (filled > capWidth * 2) {
               Painter.setClip(g, x + offset, y, capWidth, info[3]);
               Painter.drawClipped(g, frame, x + offset, y, info[0], info[1], capWidth, info[3]);
               int count = (filled - capWidth * 2) / capWidth;
               int rest = (filled - capWidth * 2) % capWidth;
               // middleX is the source x of a capWidth slice centered in the image, so long bars
               // repeat that middle slice.
               int middleX = info[2] / 2 - capWidth / 2 + info[0];

               for (int i = 0; i < count; i++) {
                  Painter.setClip(g, x + offset + (i + 1) * capWidth, y, capWidth, info[3]);
                  Painter.drawClipped(g, frame, (i + 1) * capWidth + (x + offset), y, middleX, info[1], capWidth, info[3]);
               }

               if (rest > 0) {
                  Painter.setClip(g, x + offset + (count + 1) * capWidth, y, rest, info[3]);
                  Painter.drawClipped(g, frame, (count + 1) * capWidth + (x + offset), y, middleX, info[1], rest, info[3]);
               }

               Painter.setClip(g, x + offset + filled - capWidth, y, capWidth, info[3]);
               Painter.drawClipped(g, frame, x + offset + filled - capWidth, y, info[0] + info[2] - capWidth, info[1], capWidth, info[3]);
               return;
            }

            // Fills no wider than two caps get a half-width left cap and a half-width right cap.
            Painter.setClip(g, x + offset, y, capWidth / 2, info[3]);
            Painter.drawClipped(g, frame, x + offset, y, info[0], info[1], filled - capWidth / 2, info[3]);
            Painter.setClip(g, x + offset + capWidth / 2, y, capWidth / 2, info[3]);
            Painter.drawClipped(g, frame, capWidth / 2 + (x + offset), y, info[0] + info[2] - capWidth / 2, info[1], capWidth / 2, info[3]);
         }
      }
   }

   /**
    * Pushes a type 19 ItemScreen showing text onto the current screen.
    */
   private void showMessage(String text) {
      ItemScreen message = new ItemScreen(19);
      message.setText(text);
      screen.pushScreen(message);
   }

   /**
    * True when lane group holds at least one unit of the given type.
    */
   private static boolean hasUnitType(byte type, int group) {
      boolean found = false;

      for (int i = 0; i < unitLists[group].size(); i++) {
         if (((EffectOverlay) unitLists[group].elementAt(i)).getType() == type) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * One cell of record 143, or 0 when row is past the last row.
    */
   public static int getTableValue(int row, int column) {
      short[][] table = DataLoader.loadRecord(143).table;
      return table.length > row ? table[row][column] : 0;
   }

   /**
    * Picks an opponent by horizontal distance only. When the other side is empty it takes a
    * shortcut: an enemy with no allies on the field targets the hero if the hero is awake, and a
    * player unit with no enemies on the field gets null.
    */
   private static EffectOverlay findTarget(EffectOverlay unit) {
      EffectOverlay target = null;
      if (unit.getType() == 2) {
         if (GameData.data.shorts[27] == 0) {
            if (DataUtil.getByteAt(GameData.hero.flags, EffectOverlay.SLEEPING) == 0) {
               target = GameData.hero;
            }

            return target;
         }
      } else if (GameData.data.shorts[26] == 0) {
         return target;
      }

      int nearest = 10000000;
      EffectOverlay best = null;

      for (int i = 0; i < GameData.stage.units.size(); i++) {
         EffectOverlay other = (EffectOverlay) GameData.stage.units.elementAt(i);
         // Candidates exclude both bases, sleeping units, units of the same type and units with
         // STATUS above 0. Equal distances keep the earlier unit in stage.units.
         if (other != enemyBase && other != playerBase
               && DataUtil.getByteAt(other.flags, EffectOverlay.SLEEPING) == 0
               && other.getType() != unit.getType()
               && DataUtil.getByteAt(other.flags, EffectOverlay.STATUS) <= 0) {
            int distance = DataUtil.abs(unit.getPosX() - other.getPosX());
            if (distance < nearest) {
               nearest = distance;
               best = other;
            }
         }
      }

      if (best != null) {
         target = best;
      }

      return target;
   }

   /**
    * Records the current wave in purchaseBlob[1], raises the best wave in purchaseBlob[2], then
    * saves, the battle record too. Skipped on the final wave.
    */
   public static void advanceWave() {
      if (!isFinalWave()) {
         GameController.purchaseBlob[1] = GameData.data.bytes[2];
         if (GameController.purchaseBlob[2] < GameController.purchaseBlob[1]) {
            GameController.purchaseBlob[2] = GameController.purchaseBlob[1];
         }

         Progression.unlock(11);
         GameController.saveSettings();
         GameController.savePurchases();
         GameController.saveData.save();
      }
   }

   /**
    * Draws the minimap: the stage's map image, one icon per lane unit, and the hero scaled from
    * world x into the map. It also draws a marker for the current scroll position, and the hero's
    * revive countdown while one runs.
    */
   private void drawHud(Graphics g) {
      short[] mapInfo = DataLoader.getInfo(124);
      // mapInfo[2] is the map image width. The map is centered, and shifted 20 px right when
      // soundOn is off.
      int left = (GameManager.screenWidth - mapInfo[2]) / 2;
      int top;
      int markerInset;
      if (!GameController.soundOn) {
         left += 20;
         top = 20;
         markerInset = 1;
      } else {
         top = 80;
         markerInset = 10;
      }

      if (GameData.stage.level == 1) {
         Painter.drawImage(g, 126, left, top);
      } else if (GameData.stage.level == 2) {
         Painter.drawImage(g, 125, left, top);
      } else if (GameData.stage.level == 3) {
         Painter.drawImage(g, 124, left, top);
      }

      // An icon's x is posX * (mapInfo[2] - 20) / stage.mapWidth + left + 10. For a 300 px image,
      // a 2000 px stage and posX 1000, that is left + 150. Each lane is raised by (5 - group) * 2
      // px so lanes do not overlap.
      for (int group = 0; group < 5; group++) {
         // Locked because onSpriteRemoved removes units from these vectors under the same lock.
         synchronized (unitLists[group]) {
            for (int i = 0; i < unitLists[group].size(); i++) {
               EffectOverlay unit = (EffectOverlay) unitLists[group].elementAt(i);
               short icon = DataUtil.getShortAt(unit.stats, EffectOverlay.ICON_ID);
               if (icon != -1) {
                  short[] iconInfo = DataLoader.getInfo(icon);
                  Painter.drawImage(g, icon, unit.getPosX() * (mapInfo[2] - 20) / GameData.stage.mapWidth + (left + 10),
                        mapInfo[3] + top - markerInset - iconInfo[3] - (5 - group) * 2);
               }
            }
         }
      }

      // The hero icon appears only while the hero is awake and bytes[6] is 0.
      if (DataUtil.getByteAt(GameData.hero.flags, EffectOverlay.SLEEPING) == 0 && DataUtil.getByteAt(GameData.data.bytes, 6) == 0) {
         short icon = DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.ICON_ID);
         if (icon != -1) {
            short[] iconInfo = DataLoader.getInfo(icon);
            Painter.drawImage(g, icon, left + 10 + GameData.hero.getPosX() * (mapInfo[2] - 20) / GameData.stage.mapWidth,
                  mapInfo[3] + top - markerInset - iconInfo[3] - 6);
         }
      }

      // With soundOn off, the divisor also counts the view width.
      int viewX = Stage.getScrollX() * mapInfo[2] / GameData.stage.mapWidth;
      if (!GameController.soundOn) {
         viewX = Stage.getScrollX() * mapInfo[2] / (GameData.stage.mapWidth + GameManager.viewWidth);
      }

      if (GameController.soundOn) {
         left += 4;
         Painter.drawImage(g, 141, viewX + left, top + 10);
      } else {
         left += 4;
         Painter.drawImage(g, 141, viewX + left, top + 4);
      }

      if (GameData.hero != null) {
         // REVIVE_TIME is in frames; multiplied by frameDelay and divided by 1000 it gives
         // seconds, so 200 frames at 50 ms show as 10.
         int reviveSeconds = DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.REVIVE_TIME) * GameManager.frameDelay / 1000;
         if (reviveSeconds > 0) {
            int textY = top + (mapInfo[3] + 4);
            int shiftX = 0;
            if (!GameController.soundOn) {
               textY += 60;
               shiftX = 50;
            }

            short[] labelInfo = DataLoader.getInfo(138);
            // The label moves 11 px further left for each extra digit, so label and number stay
            // centered.
            if (reviveSeconds > 99) {
               Painter.drawImage(g, 138, (GameManager.screenWidth - labelInfo[2]) / 2 - 33 + shiftX, textY);
               Painter.drawNumber(g, reviveSeconds, 139, shiftX + ((GameManager.screenWidth - labelInfo[2]) / 2 - 33) + labelInfo[2], textY);
            } else if (reviveSeconds > 9) {
               Painter.drawImage(g, 138, (GameManager.screenWidth - labelInfo[2]) / 2 - 22 + shiftX, textY);
               Painter.drawNumber(g, reviveSeconds, 139, shiftX + ((GameManager.screenWidth - labelInfo[2]) / 2 - 22) + labelInfo[2], textY);
            } else {
               Painter.drawImage(g, 138, (GameManager.screenWidth - labelInfo[2]) / 2 - 11 + shiftX, textY);
               Painter.drawNumber(g, reviveSeconds, 139, shiftX + ((GameManager.screenWidth - labelInfo[2]) / 2 - 11) + labelInfo[2], textY);
            }

            Painter.drawImage(g, 137, slotRects[10][0], slotRects[10][1]);
         }
      }
   }

   /**
    * Returns {x, y, lane} for a new unit. x is the side's fixed spawn x for the mode. The lane is
    * the first one in spawnOrder that holds an opponent but none of this side's units. Failing
    * that it is the first lane with no opponent, and otherwise a random lane. With no opponents at
    * all, it takes the first lane free of this side's units, or else a random one.
    */
   private static int[] pickSpawnSlots(boolean enemy) {
      int index = 0;
      int[] result = new int[3];
      int allyX = 430;
      int enemyX = 1720;
      int baseY = 410;
      // saveState 1 and soundOn off each have their own coordinates. The soundOn check runs
      // second, so it overrides saveState 1.
      if (GameController.saveState == 1) {
         enemyX = 560;
         baseY = 380;
         allyX = 70;
      }

      if (!GameController.soundOn) {
         enemyX = 1670;
         allyX = 260;
         baseY = 254;
      }

      if (enemy) {
         result[0] = enemyX;
      } else {
         result[0] = allyX;
      }

      // side is the unit type of the spawning side: 2 for enemies, 1 for the player.
      int side;
      if (enemy) {
         side = 2;
      } else {
         side = 1;
      }

      // Enemies check the ally count shorts[27], and the player checks the enemy count shorts[26].
      boolean opponentsPresent;
      if (enemy) {
         opponentsPresent = GameData.data.shorts[27] > 0;
      } else {
         opponentsPresent = GameData.data.shorts[26] > 0;
      }

      if (opponentsPresent) {
         boolean[] contested = new boolean[5];
         boolean found = false;

         for (int i = 0; i < spawnOrder.length; i++) {
            byte lane = spawnOrder[i];
            boolean hasOpponent = false;

            for (int j = 0; j < unitLists[lane].size(); j++) {
               if (((EffectOverlay) unitLists[lane].elementAt(j)).getType() != side) {
                  hasOpponent = true;
                  break;
               }
            }

            if (hasOpponent) {
               contested[spawnOrder[i]] = true;
               // A lane where an opponent stands and this side has nobody is taken at once.
               if (!hasUnitType((byte) side, spawnOrder[i])) {
                  // For example, lane 0 with baseY 410 gives y 398.
                  result[1] = (spawnOrder[i] - 2) * 6 + baseY;
                  result[2] = spawnOrder[i];
                  found = true;
                  break;
               }
            }
         }

         // The scan above stops early only after a pick, so when nothing was found, contested
         // covers every lane.
         if (!found) {
            for (; index < spawnOrder.length; index++) {
               if (!contested[spawnOrder[index]]) {
                  result[1] = (spawnOrder[index] - 2) * 6 + baseY;
                  result[2] = spawnOrder[index];
                  found = true;
                  break;
               }
            }
         }

         if (!found) {
            int pick = DataUtil.randomBelow(spawnOrder.length);
            result[1] = (spawnOrder[pick] - 2) * 6 + baseY;
            result[2] = spawnOrder[pick];
         }

         return result;
      }

      boolean found = false;
      for (int i = 0; i < spawnOrder.length; i++) {
         if (!hasUnitType((byte) side, spawnOrder[i])) {
            result[1] = (spawnOrder[i] - 2) * 6 + baseY;
            result[2] = spawnOrder[i];
            found = true;
            break;
         }
      }

      if (!found) {
         int pick = DataUtil.randomBelow(spawnOrder.length);
         result[1] = (spawnOrder[pick] - 2) * 6 + baseY;
         result[2] = spawnOrder[pick];
      }

      return result;
   }

   /**
    * The price of the next income level: column 8 of the record 143 row after the shorts[28]
    * level. Returns -1 when that row is missing or has fewer than 9 columns.
    */
   public static int getIncomeCost() {
      short[][] table = DataLoader.loadRecord(143).table;
      int level = GameData.data.shorts[28] % 10000;
      return level + 1 < table.length && table[level + 1].length >= 9 ? table[level + 1][8] : -1;
   }

   /**
    * Maps summon slots 0..3 to skill keys 10..13. Any other slot gives 0.
    */
   public static int toSkillIndex(int slot) {
      return slot == 0 ? 10 : (slot == 1 ? 11 : (slot == 2 ? 12 : (slot == 3 ? 13 : 0)));
   }

   /**
    * Draws the bottom panel. In saveState 1 it shows a portrait, HP and LIFE bars sized as
    * fractions of the bar width, the hero level and three skill icons. The other layout draws the
    * hero frame with an HP bar and a moving shine, the level from shorts[20], and four skill
    * buttons with cooldown shading.
    */
   private void drawPanel(Graphics g) {
      if (GameController.saveState == 1) {
         short[] portrait = DataLoader.getInfo(12);
         int top = GameManager.viewHeight - portrait[3] + (portrait[3] - 30);
         Painter.fillRect(g, 180, top - Font.metric() - 4, portrait[2] + 100, Font.metric() + 6, 210522);
         Painter.fillRect(g, 180, top, GameManager.viewWidth - 220, 30, 210522);
         Painter.fillRect(g, 182, top + 2, GameManager.viewWidth - 224, 26, 0);
         Painter.fillRect(g, 182, top - Font.metric() - 2, portrait[2] + 96, Font.metric() + 10, 0);
         Painter.drawImage(g, 12, 184, GameManager.viewHeight - portrait[3] - 4);
         // For example, a bar width of 300 with HP 150 of 600 gives a 75 px fill.
         int hpWidth = (GameManager.viewWidth - 240 - portrait[2] - 2) * DataUtil.getIntAt(GameData.hero.values, EffectOverlay.HP)
               / DataUtil.getIntAt(GameData.hero.values, EffectOverlay.MAX_HP);
         Painter.fillRect(g, portrait[2] + 192, top + 12, GameManager.viewWidth - 240 - portrait[2], 10, 210522);
         Painter.fillRect(g, portrait[2] + 193, top + 13, GameManager.viewWidth - 242 - portrait[2], 8, 0);
         Painter.fillRect(g, portrait[2] + 193, top + 13, hpWidth, 8, 12262191);
         int barWidth = GameManager.viewWidth - 240 - portrait[2] - 2;
         Painter.fillRect(g, portrait[2] + 192, top + 22, GameManager.viewWidth - 240 - portrait[2], 4, 16777215);
         Painter.fillRect(g, portrait[2] + 193, top + 23, barWidth, 2, 0);
         int lifeWidth = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.LIFE) * barWidth
               / DataUtil.getIntAt(GameData.hero.values, EffectOverlay.MAX_VAL);
         Painter.fillRect(g, portrait[2] + 193, top + 23, lifeWidth, 2, 16777215);
         short level = DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.LEVEL);
         Painter.resetClip(g);
         Painter.drawText(g, "\u7b49\u7ea7:" + level, portrait[2] + 180 + 10, top - Font.metric(), 16777215);
         short[] skillInfo = DataLoader.getInfo(8);

         // The hero must hold at least three skills here, since entries 0..2 are read directly.
         for (int i = 0; i < 3; i++) {
            Painter.drawImage(g, i + 8, portrait[2] + 320 + (skillInfo[2] + 30) * i, top - skillInfo[3] + 8);
            Progress skill = (Progress) GameData.hero.skills.elementAt(i);
            int skillX = portrait[2] + 320;
            skill.draw(g, (skillInfo[2] + 30) * i + skillX, top - skillInfo[3] + 8, skillInfo[2], skillInfo[3]);
         }

         return;
      }

      if (GameController.soundOn) {
         Painter.drawImage(g, 19, slotRects[8][0] - 14, slotRects[8][1] - 20);
      } else {
         Painter.drawImage(g, 19, slotRects[8][0] - 4, slotRects[8][1] - 12);
      }

      int hp = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.HP);
      int maxHp = DataUtil.getIntAt(GameData.hero.values, EffectOverlay.MAX_HP);
      // With MAX_HP 0 the bar and shine are skipped.
      if (maxHp != 0) {
         int percent = hp * 100 / maxHp;
         // barWidth is the width of the lit shine: the HP share of 201 px with soundOn, otherwise
         // the full 109 px.
         int barWidth = hp * 201 / maxHp;
         if (GameController.soundOn) {
            drawBar(g, slotRects[8][0] + 224 - 14, slotRects[8][1] + 51 - 20, 201, percent, 49, 5, true);
         } else {
            drawBar(g, slotRects[8][0] + 112, slotRects[8][1] + 16, 109, percent, 49, 5, true);
            barWidth = 109;
         }

         // The shine's source x shifts by frameCount % 17, or % 13 without soundOn, so the
         // highlight slides along the bar from frame to frame.
         short[] shineInfo = DataLoader.getInfo(47);
         Frame shine = DataLoader.loadFrame(shineInfo[4], g);
         if (GameController.soundOn) {
            Painter.drawClipped(g, shine, slotRects[8][0] + 224 - 14, slotRects[8][1] + 51 - 20,
                  shineInfo[0] + 10 - GameManager.frameCount % 17, shineInfo[1], barWidth, shineInfo[3]);
         } else {
            Painter.setClip(g, slotRects[8][0] + 110, slotRects[8][1] + 18, barWidth, shineInfo[3]);
            Painter.drawClipped(g, shine, slotRects[8][0] + 110, slotRects[8][1] + 18,
                  shineInfo[0] + 10 - GameManager.frameCount % 13, shineInfo[1], barWidth, shineInfo[3]);
         }
      }

      // shorts[20] carries the 10000 offset from onStart, so 10004 shows as level 5.
      int heroLevel = DataUtil.getShortAt(GameData.data.shorts, 20) % 10000 + 1;
      if (GameController.soundOn) {
         Painter.drawNumber(g, heroLevel, 38, slotRects[8][0] + 260 - 14, slotRects[8][1] + 15 - 20);
      } else {
         Painter.drawNumber(g, heroLevel, 38, slotRects[8][0] + 134, slotRects[8][1] - 5);
      }

      // While flashing, the frame image is drawn 3 px lower.
      if (flashTimer > 0) {
         Painter.drawImage(g, 20, slotRects[8][0], slotRects[8][1] + 3);
         flashTimer--;
         if (flashTimer == 0) {
            screen.dispatcher.handleCommand(1001, null);
         }
      } else {
         Painter.drawImage(g, 20, slotRects[8][0], slotRects[8][1]);
      }

      short[] cooldownInfo = DataLoader.getInfo(140);
      Frame cooldownFrame = DataLoader.loadFrame(cooldownInfo[4], g);

      for (int i = 0; i < 4; i++) {
         Painter.drawImage(g, 160, slotRects[i + 4][0], slotRects[i + 4][1]);
      }

      // A skill key divided by 10000 gives 10..13, and subtracting 10 gives its button 0..3.
      // Buttons therefore follow the key, not the list order, and rectangle slot + 4 holds each
      // one.
      for (int i = 0; i < 4; i++) {
         if (i < GameData.hero.skills.size()) {
            Progress skill = (Progress) GameData.hero.skills.elementAt(i);
            int slot = skill.getKey() / 10000 - 10;
            Painter.drawImage(g, slot + 9, slotRects[slot + 4][0], slotRects[slot + 4][1]);
            // The shade height is levels[0] / levels[1] of the cooldown image height. For example,
            // 30 of 60 over an 80 px image gives 40 px.
            int coolHeight = skill.levels[0] * cooldownInfo[3] / skill.levels[1];
            Painter.setClip(g, slotRects[slot + 4][0] + (slotRects[slot + 4][2] - cooldownInfo[2]) / 2,
                  slotRects[slot + 4][1] + (slotRects[slot + 4][3] - cooldownInfo[3]) / 2 - 2, cooldownInfo[2], coolHeight);
            int slotLeft = slotRects[slot + 4][0];
            Painter.drawClipped(g, cooldownFrame, (slotRects[slot + 4][2] - cooldownInfo[2]) / 2 + slotLeft,
                  slotRects[slot + 4][1] + (slotRects[slot + 4][3] - cooldownInfo[3]) / 2 - 2,
                  cooldownInfo[0], cooldownInfo[1], cooldownInfo[2], coolHeight);
         }
      }
   }

   /**
    * Ends a wave as lost. It releases sound and starts the result countdown in ints[3], 100 ms in
    * saveState 1 and 6000 ms otherwise. It records result kind 3 for time up or 2 for a lost base,
    * then enters phase 4.
    */
   private static void enterResult(boolean timeUp) {
      Sound.releaseSound();
      if (GameController.saveState == 1) {
         GameData.data.ints[3] = 100;
      } else {
         GameData.data.ints[3] = 6000;
      }

      if (timeUp) {
         GameData.data.bytes[7] = 3;
      } else {
         GameData.data.bytes[7] = 2;
      }

      GameData.data.bytes[0] = 4;
      Sound.playSound(107);
   }

   /**
    * Reapplies the four purchased hero bonuses. A level above 0 in bytes[9 + i] adds column 5 of
    * record 150 + i, at row level - 1, through applyReward type i. For example, bytes[10] = 2 adds
    * table[1][5] of record 151 to MAX_HP.
    */
   public static void applyUpgrades() {
      for (int i = 0; i < 4; i++) {
         if (GameData.data.bytes[i + 9] > 0) {
            applyReward(i, DataLoader.loadRecord(i + 150).table[GameData.data.bytes[i + 9] - 1][5]);
         }
      }
   }

   /**
    * Draws the four summon slot buttons: the unit icon, its price from getStat, and a dark
    * cooldown shade. saveState 1 also shows the live count and an OK flash. The other layout shows
    * a ready image once the cooldown is over.
    */
   private void drawUnits(Graphics g) {
      if (GameController.saveState == 1) {
         for (int i = 0; i < 4; i++) {
            Painter.drawImage(g, 17, slotRects[i][0], slotRects[i][1]);
            if (soldiers[i] != null) {
               short[] icon = DataLoader.getInfo(i + 13);
               Painter.drawImage(g, i + 13, slotRects[i][0] + (slotRects[i][2] - icon[2]) / 2,
                     slotRects[i][1] + slotRects[i][3] - icon[3] - 10);
               Painter.resetClip(g);
               int cost = getStat(soldiers[i], i);
               Painter.drawImage(g, 24, slotRects[i][0] + 8, slotRects[i][1]);
               Painter.drawNumber(g, cost, 25, slotRects[i][0] + 22, slotRects[i][1]);
               if (slotCounts[i] > 0) {
                  Painter.drawNumber(g, slotCounts[i], 25, slotRects[i][0] + slotRects[i][2], slotRects[i][1] + slotRects[i][3] - 18);
               }

               // The shade covers the remaining share of the cooldown. For example, 150 of 300
               // frames on a 100 px slot gives (100 - 20) * 150 / 300 = 40 px.
               if (GameData.data.shorts[i * 2 + 0] > 0) {
                  int height = (slotRects[i][3] - 20) * GameData.data.shorts[i * 2 + 0] / GameData.data.shorts[i * 2 + 1];
                  Painter.fillTranslucent(g, slotRects[i][0] + 10, slotRects[i][1] + 10, slotRects[i][2] - 20, height, 0, 150);
               }

               // slotFlash counts down here, inside the draw call.
               if (slotFlash[i] > 0) {
                  slotFlash[i]--;
                  Painter.resetClip(g);
                  Painter.drawText(g, "OK", slotRects[i][0] + 10, slotRects[i][1] + 10, 16773120, 1);
               }
            }

            Painter.resetClip(g);
         }

         return;
      }

      for (int i = 0; i < 4; i++) {
         Painter.drawImage(g, 0, slotRects[i][0], slotRects[i][1]);
         if (soldiers[i] != null) {
            short[] icon = DataLoader.getInfo(i + 5);
            Painter.drawImage(g, i + 5, slotRects[i][0] + (slotRects[i][2] - icon[2]) / 2,
                  slotRects[i][1] + slotRects[i][3] - icon[3] - 12);
            if (GameController.soundOn) {
               Painter.drawImage(g, 17, slotRects[i][0] + 25, slotRects[i][1] + 12);
               Painter.drawNumber(g, getStat(soldiers[i], i), 40, slotRects[i][0] + 38, slotRects[i][1] + 12);
            } else {
               Painter.drawImage(g, 17, slotRects[i][0] + 5, slotRects[i][1] + 1);
               Painter.drawNumber(g, getStat(soldiers[i], i), 40, slotRects[i][0] + 18, slotRects[i][1] + 1);
            }

            if (GameData.data.shorts[i * 2 + 0] > 0) {
               int height = (slotRects[i][3] - 20) * GameData.data.shorts[i * 2 + 0] / GameData.data.shorts[i * 2 + 1];
               Painter.fillTranslucent(g, slotRects[i][0] + 10, slotRects[i][1] + 10, slotRects[i][2] - 20, height, 0, 150);
            } else {
               short[] readyInfo = DataLoader.getInfo(158);
               Painter.drawImage(g, 158, slotRects[i][0] + (slotRects[i][2] - readyInfo[2]) / 2,
                     slotRects[i][1] + slotRects[i][3] - readyInfo[3] - 10);
            }
         }
      }
   }

   /**
    * Buys one income level. The price of the next level is subtracted from ints[9] before
    * shorts[28] is raised, then incomePerTick is reloaded for the new level.
    */
   public static void raiseIncome() {
      Sound.playSound(123);
      GameData.data.ints[9] -= getIncomeCost();
      GameData.data.shorts[28]++;
      DataUtil.getIntAt(playerBase.values, EffectOverlay.HP);
      DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP);
      updateIncome();
   }

   /**
    * Draws the phase banners. In saveState 1 it shows text: the wave title with a prompt on 7 of
    * every 10 frames in phase 0, a win line on 2 of every 3 frames in phase 5, and a loss line in
    * phase 6. Otherwise, phase 4 shows banner 41 for result kinds 2 and 3, or banner 40 with stars
    * for kinds 0 and 1.
    */
   private void drawOverlay(Graphics g) {
      if (GameController.saveState == 1) {
         if (GameData.data.bytes[0] == 0) {
            int top = (GameManager.viewHeight - (Font.metric() + 10) * 2 - 10) / 2;
            Painter.fillRect(g, 0, top, GameManager.viewWidth, (Font.metric() + 10) * 2 + 10, 0);
            String title = "\u7b2c" + GameData.data.bytes[2] + "\u6ce2";
            Painter.drawText(g, title, (GameManager.viewWidth - Font.measure(title)) / 2, top + 10, 16773120);
            if (GameManager.frameCount % 10 < 7) {
               int textX = (GameManager.viewWidth - Font.measure("\u70b9\u51fbOK\u952e\u5f00\u59cb")) / 2;
               top += 20;
               Painter.drawText(g, "\u70b9\u51fbOK\u952e\u5f00\u59cb", textX, top + Font.metric(), 16777215);
            }
         } else if (GameData.data.bytes[0] == 5) {
            int top = (GameManager.viewHeight - (Font.metric() + 10) - 10) / 2;
            Painter.fillRect(g, 0, top, GameManager.viewWidth, Font.metric() + 10 + 10, 0);
            if (GameManager.frameCount % 3 < 2) {
               int textX = (GameManager.viewWidth - Font.measure("\u80dc\u5229!")) / 2;
               top += 10;
               Painter.drawText(g, "\u80dc\u5229!", textX, top, 16773120);
            }
         } else if (GameData.data.bytes[0] == 6) {
            int top = (GameManager.viewHeight - (Font.metric() + 10) - 10) / 2;
            Painter.fillRect(g, 0, top, GameManager.viewWidth, Font.metric() + 10 + 10, 0);
            Painter.drawText(g, "\u5931\u8d25!", (GameManager.viewWidth - Font.measure("\u5931\u8d25!")) / 2, top + 10,
                  16711680);
         }
      } else if (GameData.data.bytes[0] == 4) {
         if (GameData.data.bytes[7] != 0 && GameData.data.bytes[7] != 1) {
            if (GameData.data.bytes[7] == 2 || GameData.data.bytes[7] == 3) {
               // With soundOn, record 11 is used, otherwise record 14. Its row holds the banner's
               // width and height.
               short[] banner = (GameController.soundOn ? DataLoader.loadRecord(11) : DataLoader.loadRecord(14)).table[41];
               int top = (GameManager.viewHeight - banner[1] - 20) / 2;
               Painter.fillTranslucent(g, 0, top, GameManager.viewWidth, banner[1] + 20, 2089, 160);
               System.out.println(GameData.data.ints[3]);
               if (GameData.data.ints[3] < 5500) {
                  Painter.drawScaled(g, 41, (GameManager.viewWidth - banner[0]) / 2, top + 10, banner[0], banner[1]);
               } else {
                  // banner slides in during the first 500 ms
                  int centerX = (GameManager.viewWidth - banner[0]) / 2;
                  Painter.drawScaled(g, 41, -banner[0] + (centerX + banner[0]) * (500 - (GameData.data.ints[3] - 5500)) / 500, top + 10,
                        banner[0], banner[1]);
               }
            }
         } else {
            short[] banner = (GameController.soundOn ? DataLoader.loadRecord(11) : DataLoader.loadRecord(14)).table[40];
            int top = (GameManager.viewHeight - banner[1] - 20) / 2;
            Painter.fillTranslucent(g, 0, top, GameManager.viewWidth, banner[1] + 20, 2089, 160);
            // After the slide, five empty star images are drawn, then shownStars filled ones over
            // them.
            if (GameData.data.ints[3] < 5500) {
               Painter.drawScaled(g, 40, (GameManager.viewWidth - banner[0]) / 2, top + 10, banner[0], banner[1]);
               short[] starInfo = DataLoader.getInfo(174);
               int starY = 170;
               if (!GameController.soundOn) {
                  starY = 100;
               }

               for (int i = 0; i < 5; i++) {
                  Painter.drawImage(g, 174, (GameManager.viewWidth - starInfo[2] * 5) / 2 + starInfo[2] * i, top + starY);
               }

               for (int i = 0; i < shownStars; i++) {
                  Painter.drawImage(g, 173, (GameManager.viewWidth - starInfo[2] * 5) / 2 + starInfo[2] * i, top + starY);
               }

               return;
            }

            int centerX = (GameManager.viewWidth - banner[0]) / 2;
            // For example, at ints[3] = 5750 the factor is 250 / 500, so the banner is halfway
            // from -banner[0] to centerX. At 6000 it starts fully off the left edge.
            int bannerX = -banner[0] + (banner[0] + centerX) * (500 - (GameData.data.ints[3] - 5500)) / 500;
            Painter.drawScaled(g, 40, bannerX, top + 10, banner[0], banner[1]);
            short[] starInfo = DataLoader.getInfo(174);
            // During the slide only the empty stars are drawn, positioned from bannerX.
            int starShift = centerX - (GameManager.viewWidth - starInfo[2] * 5) / 2;
            int starY = 170;
            if (!GameController.soundOn) {
               starY = 100;
            }

            if (!GameController.soundOn) {
               for (int i = 0; i < 5; i++) {
                  Painter.drawImage(g, 174, bannerX + starShift + 100 + starInfo[2] * i, top + starY);
               }

               return;
            }

            for (int i = 0; i < 5; i++) {
               Painter.drawImage(g, 174, bannerX + starShift + 170 + starInfo[2] * i, top + starY);
            }
         }
      }
   }

   /**
    * Price of the next level of upgrade slot 0..3. It reads the skill record at level shorts[slot
    * + 10] % 10000 + 1, and uses it only when its shorts[2] names the same skill key; otherwise
    * the price is -1.
    */
   public static int getCost(int slot) {
      int cost = -1;
      int skillIndex = toSkillIndex(slot);
      DataLoader.getRecords(skillIndex);
      DataRecord record = DataLoader.getRecord(skillIndex, GameData.data.shorts[slot + 10] % 10000 + 1);
      if (record != null && record.shorts[2] == skillIndex) {
         cost = record.ints[0];
         // toSkillIndex returns at most 13, so this test holds whenever a record matched, and the
         // price is read from ints[3].
         if (skillIndex <= 1000) {
            cost = record.ints[3];
         }
      }

      return cost;
   }

   /**
    * Draws the visible effect and extra sprites, then every bubble. The bubble list is locked
    * because onUpdate removes finished bubbles under the same lock.
    */
   private static void drawSprites(Graphics g) {
      for (int i = 0; i < effects.size(); i++) {
         Entity sprite = (Entity) effects.elementAt(i);
         if (DataUtil.getBoolAt(sprite.byteValues, 4)) {
            sprite.draw(g);
         }
      }

      for (int i = 0; i < extraSprites.size(); i++) {
         Entity sprite = (Entity) extraSprites.elementAt(i);
         if (DataUtil.getBoolAt(sprite.byteValues, 4)) {
            sprite.draw(g);
         }
      }

      synchronized (overlayEffects) {
         for (int i = 0; i < overlayEffects.size(); i++) {
            ((BubbleView) overlayEffects.elementAt(i)).draw(g);
         }
      }
   }

   /**
    * Sets ints[7] to column 1 of record 141 at row bytes[2], converted from seconds to
    * milliseconds. onUpdate counts it down to -1.
    */
   public static void loadWaveTimer() {
      DataLoader.loadRecord(144);
      DataRecord waves = DataLoader.loadRecord(141);
      GameData.data.ints[7] = waves.table[GameData.data.bytes[2]][1] * 1000;
   }

   /**
    * Shows and restarts every effect sprite with the given index: it clears the pending state,
    * attaches the shared sound with 1, and sets visible flag 4. Sprites 253 and 266 are woken this
    * way.
    */
   public static void wakeSprites(int index) {
      for (int i = 0; i < effects.size(); i++) {
         Entity sprite = (Entity) effects.elementAt(i);
         if (sprite.getIndex() == index) {
            sprite.setPending((byte) 0);
            sprite.attach(GameManager.getInstance().sound, (short) 1);
            DataUtil.setFlag(sprite.byteValues, 4, true);
         }
      }
   }

   /**
    * Price of the next upgrade of slot: column slot of the record 143 row after the current
    * shorts[slot + 16] level, or -1 past the table. For example, shorts[17] = 10002 reads
    * table[3][1].
    */
   public static int getUpgradeCost(int slot) {
      int level = GameData.data.shorts[slot + 16] % 10000;
      short[][] table = DataLoader.loadRecord(143).table;
      short cost;
      if (table.length > level + 1) {
         level++;
         cost = table[level][slot];
      } else {
         cost = -1;
      }

      return cost;
   }

   /**
    * Returns 0 when the upgrade is possible, 1 at the last level, and 2 when the balance is short.
    * Outside screen mode 4, slot 4 is checked against ints[9]. Other slots are checked against
    * gold at the next row's column slot.
    */
   public static int canUpgrade(int slot) {
      int result = 2;
      int level = GameData.data.shorts[slot + 16] % 10000;
      short[][] table = DataLoader.loadRecord(143).table;
      if (table.length > level + 1) {
         if (slot == 4 && GameController.screenMode != 4) {
            if (GameData.data.ints[9] % 100000000 < (DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.LEVEL) - 1) / 10 + 1) {
               return result;
            }
         } else {
            int gold = GameData.data.ints[4] % 100000000;
            level++;
            if (gold < table[level][slot]) {
               return result;
            }
         }

         result = 0;
      } else {
         result = 1;
      }

      return result;
   }

   public static void refreshHeroSkills() {
      refreshSkills(GameData.hero, false);
   }

   /**
    * Creates effect sprite index, attaches sound with -1, and stores index in shortValues[5].
    * Sprite 212 becomes mainAnimal near the right edge. Sprites 215, 217, 238 and 245 are kept in
    * fields and not added to effects. Sprites 247, 253, 266 and 267 are centered and hidden, and
    * any other index is added as made.
    */
   private void createSprite(int index) {
      Entity sprite = Entity.create(index);
      sprite.attach(sound, (short) -1);
      DataUtil.setShortAt(sprite.shortValues, 5, (short) index);
      if (index == 212) {
         int x = GameManager.screenWidth - sprite.getWidth() / 2 - 10;
         short[] info = DataLoader.getInfo(155);
         int y = sprite.getHeight() + 80 + info[3] * 2 + 10;
         if (!GameController.soundOn) {
            y = info[3] * 2 + 80 + 40;
         }

         System.out.println("initAnimal  = " + x + "   " + y);
         sprite.setPosition(x, y);
         mainAnimal = sprite;
         if (effects.indexOf(mainAnimal) != -1) {
            return;
         }
      } else {
         if (index == 215) {
            tower = sprite;
            return;
         }

         if (index == 217) {
            auxSprite2 = sprite;
            return;
         }

         if (index == 238) {
            sprite.attach(sound, (short) 1);
            skillSprite = sprite;
            return;
         }

         if (index == 245) {
            sprite.attach(sound, (short) 1);
            skillEffect = sprite;
            return;
         }

         if (index == 253 || index == 247 || index == 266 || index == 267) {
            sprite.attach(sound, (short) 1);
            int x = GameManager.screenWidth / 2;
            int y = (GameManager.screenHeight + sprite.getHeight()) / 2;
            // Sprites 253, 266 and 267 sit 90 px above the center line; 247 sits on it.
            sprite.setPosition(x, index == 253 || index == 266 || index == 267 ? y - 90 : y);
            DataUtil.setByteAt(sprite.byteValues, 4, (byte) 0);
         }
      }

      effects.addElement(sprite);
   }

   /**
    * Summons one unit from slot during phase 2. It needs a template, no revive cooldown, enough
    * gold, a finished slot cooldown and, in saveState 1, fewer than 12 live summons. The copy gets
    * a level, a fresh ID and a lane from pickSpawnSlots, then joins stage.units, its lane list and
    * the ally count. Finally the slot cooldown restarts.
    */
   private void summonUnit(int slot) {
      if (GameData.data.bytes[0] == 2) {
         if (soldiers[slot] != null && reviveCooldown <= 0) {
            int cost = getStat(soldiers[slot], slot);
            // gold is stored with an offset of 100000000 in the normal mode
            if (GameData.data.ints[4] % 100000000 >= cost) {
               if (GameData.data.shorts[slot * 2 + 0] <= 0) {
                  if (GameController.saveState == 1 && slotCounts[0] + slotCounts[1] + slotCounts[2] + slotCounts[3] >= 12) {
                     Sound.showMessage("\u4e0a\u9635\u58eb\u5175\u5df2\u8fbe\u603b\u6570\u4e0a\u9650\uff0c\u65e0\u6cd5\u518d\u8fdb\u884c\u53ec\u5524\uff01");
                  } else {
                     // Gold is taken before the copy is built, and the cost is getStat's slot
                     // price.
                     GameData.data.ints[4] -= cost;
                     if (GameController.saveState == 1) {
                        lastSummonCost = cost;
                        screen.dispatcher.handleCommand(3121, null);
                     }

                     if (soldiers[slot] != null) {
                        new EffectOverlay();
                        // Each summon is a copy, so the slot templates themselves stay off the
                        // field.
                        EffectOverlay unit = soldiers[slot].copy();
                        slotFlash[slot] = 0;
                        slotCounts[slot]++;
                        // For example, shorts[slot + 16] = 10002 gives LEVEL 2 in saveState 1 and
                        // 3 otherwise.
                        if (GameController.saveState == 1) {
                           // The level comes from the slot's upgrade counter with its offset
                           // removed. saveState 0 adds one more, matching upgradeSlot.
                           DataUtil.setShortAt(unit.stats, EffectOverlay.LEVEL, (short) (GameData.data.shorts[slot + 16] % 10000));
                        } else {
                           DataUtil.setShortAt(unit.stats, EffectOverlay.LEVEL,
                                 (short) ((GameData.data.shorts[slot + 16] + 1) % 10000));
                        }

                        DataLoader.prepareSprite(unit);
                        DataUtil.setByteAt(unit.flags, EffectOverlay.STATUS, (byte) 0);
                        DataUtil.setIntAt(unit.values, EffectOverlay.ID,
                              DataUtil.getShortAt(unit.stats, EffectOverlay.TYPE_ID) * 1000 + GameData.stage.units.size());
                        int[] spawn = pickSpawnSlots(false);
                        unit.setX(spawn[0]);
                        unit.setY(spawn[1]);
                        DataUtil.setByteAt(unit.flags, EffectOverlay.GROUP, (byte) spawn[2]);
                        GameData.stage.units.addElement(unit);
                        unitLists[spawn[2]].addElement(unit);
                        // shorts[27] counts player units on the field, and onSpriteRemoved lowers
                        // it.
                        GameData.data.shorts[27]++;
                        if (unit.getKind() == 1) {
                           Sound.playSound(119);
                        } else if (unit.getKind() == 3) {
                           Sound.playSound(120);
                        } else if (unit.getKind() == 2) {
                           Sound.playSound(121);
                        } else if (unit.getKind() == 4) {
                           Sound.playSound(122);
                        }

                        if (GameData.data.bytes[2] == 1) {
                           Achievement.unlock(4);
                        }
                     }

                     if (skillEffect != null) {
                        skillEffect.setPending((byte) 0);
                     }

                     // Restarts the slot cooldown from its length in the odd entry.
                     GameData.data.shorts[slot * 2 + 0] = GameData.data.shorts[slot * 2 + 0 + 1];
                  }
               } else {
                  // A slot still cooling down wakes sprite 253 instead.
                  wakeSprites(253);
               }
            } else if (GameController.saveState == 1) {
               // In saveState 1 a short balance opens a dialog with action 3100 in its second
               // entry. Screen mode 2 and the other modes push ItemScreens with string 11.
               String message = String.valueOf(TextBox.messagePrefix) + '\u0012'
                     + "\u91d1\u5e01\u4e0d\u8db3,\u662f\u5426\u7528\u5143\u5b9d\u5151\u6362\u91d1\u5e01?";
               String[] buttons = {"\u8fd4\u56de", "\u5151\u6362"};
               short[] actions = new short[2];
               actions[1] = 3100;
               screen.showDialog("\u5bf9\u4e0d\u8d77", message, buttons, actions);
            } else if (GameController.screenMode == 2) {
               ItemScreen tip = new ItemScreen(19);
               tip.setText(DataLoader.getString(11));
               tip.onStart();
               screen.pushScreen(tip);
            } else {
               ItemScreen tip = new ItemScreen(27);
               tip.setText(DataLoader.getString(11));
               tip.rows[0][7] = 1023;
               screen.pushScreen(tip);
            }
         } else if (reviveCooldown > 0) {
            wakeSprites(253);
         }
      }
   }

   private static boolean isFinalWave() {
      return GameData.data.bytes[2] == Manage_two.lastWave();
   }

   /**
    * incomePerTick, the amount added per 10-second income tick, is column 9 of record 143 at the
    * shorts[28] level, or 0 past the table.
    */
   private static void updateIncome() {
      short[][] table = DataLoader.loadRecord(143).table;
      int level = GameData.data.shorts[28] % 10000;
      if (level > table.length - 1) {
         incomePerTick = 0;
      } else {
         incomePerTick = table[level][9];
      }
   }

   /**
    * Scans slots from nextSlot to 3, then from 0 up to the start, and summons the first one that
    * is ready and affordable. For example, with nextSlot 2, slot 2 cooling and slot 3 ready, it
    * summons slot 3 and leaves nextSlot at 4, so the next call scans 0..3.
    */
   private void autoSummon() {
      int slot = nextSlot;
      byte start = (byte) slot;

      for (; slot < 4; slot++) {
         if (soldiers[slot] != null && GameData.data.shorts[slot * 2 + 0] <= 0) {
            int cost = getStat(soldiers[slot], slot);
            if (GameData.data.ints[4] % 100000000 >= cost) {
               summonUnit(slot);
               nextSlot = (byte) slot;
               nextSlot++;
               return;
            }
         }
      }

      for (int i = 0; i < start; i++) {
         if (soldiers[i] != null && GameData.data.shorts[i * 2 + 0] <= 0) {
            int cost = getStat(soldiers[i], i);
            if (GameData.data.ints[4] % 100000000 >= cost) {
               summonUnit(i);
               nextSlot = (byte) i;
               nextSlot++;
               return;
            }
         }
      }
   }

   /**
    * Runs each playing frame. shorts[24] is a countdown: at 0 or below a spawn round runs and
    * reloads it. Otherwise the countdown drops by an amount that depends on how the two sides'
    * counts compare.
    */
   private void spawnEnemies() {
      short[] waveRow = DataLoader.loadRecord(141).table[GameData.data.bytes[2] - 1];
      if (GameData.data.shorts[24] <= 0) {
         // saveState 1 holds rounds back while 8 or more enemies are out.
         if (GameController.saveState != 1 || GameData.data.shorts[26] < 8) {
            GameData.data.shorts[25]++;
            // shorts[25] numbers the rounds. The countdown takes waveRow[3] * 10, which is
            // waveRow[3] frames at the usual drop of 10 per frame. In saveState 0 with freeSpawns
            // left, it takes waveRow[9] * 10 instead and spends one.
            GameData.data.shorts[24] = (short) (waveRow[3] * 10);
            if (GameController.saveState == 0 && freeSpawns > 0) {
               GameData.data.shorts[24] = (short) (waveRow[9] * 10);
               freeSpawns--;
            }

            short count;
            // Every waveRow[4]-th round, with a waveRow[5] percent chance, waveRow[6] units spawn
            // at once; otherwise one unit spawns.
            if (waveRow[4] > 0 && GameData.data.shorts[25] % waveRow[4] == 0 && DataUtil.randomBelow(100) < waveRow[5]) {
               count = waveRow[6];
            } else {
               count = 1;
            }

            // A single-unit round outside a burst may start one: every waveRow[7]-th round, with a
            // waveRow[8] percent chance, the interval shortens to waveRow[9]. In saveState 0,
            // freeSpawns then takes waveRow[10].
            if (count == 1 && waveRow[7] > 0 && freeSpawns == 0 && GameData.data.shorts[25] % waveRow[7] == 0
                  && DataUtil.randomBelow(100) < waveRow[8]) {
               GameData.data.shorts[24] = (short) (waveRow[9] * 10);
               if (GameController.saveState == 0) {
                  freeSpawns = waveRow[10];
               }
            }

            // pairs of (unit id, weight) for this wave
            short[] spawnTable = DataLoader.loadRecord(140).table[GameData.data.bytes[2] - 1];

            // The wave's record 140 row lists (unit id, weight) pairs. The weights become running
            // totals, and a roll of 0..99 picks the pair whose range holds it; a roll below the
            // first total gives the first id. For example, {5, 50, 6, 30, 7, 20} gives totals 50,
            // 80 and 100, so a roll of 65 picks 6 and a roll of 10 picks 5.
            for (int spawned = 0; spawned < count; spawned++) {
               int roll = DataUtil.randomBelow(100);
               int[] thresholds = new int[spawnTable.length / 2];

               for (int j = 0; j < thresholds.length; j++) {
                  if (j == 0) {
                     thresholds[j] = spawnTable[1];
                  } else {
                     thresholds[j] = spawnTable[j * 2 + 1] + thresholds[j - 1];
                  }
               }

               int j = thresholds.length - 1;
               short unitId;

               while (true) {
                  if (j <= 0) {
                     unitId = spawnTable[0];
                     break;
                  }

                  if (roll < thresholds[j] && thresholds[j - 1] <= roll) {
                     unitId = spawnTable[j * 2];
                     break;
                  }

                  j--;
               }

               // An id of -1 spawns nothing for that pick.
               if (unitId != -1) {
                  int[] spawn = pickSpawnSlots(true);
                  spawnUnit(unitId, spawn[0], spawn[1], spawn[2]);
               }
            }

            // The lower the enemy base's HP share, the likelier a 79/5 message, which this class's
            // onMessage handles as a boss spawn. Below 20 % the chance is 75, below 40 % it is 65,
            // below 60 % 45, and below 80 % 30. From 80 % up there is no chance.
            int hpPercent = DataUtil.getIntAt(enemyBase.values, EffectOverlay.HP) * 100
                  / DataUtil.getIntAt(enemyBase.values, EffectOverlay.MAX_HP);
            int roll = DataUtil.randomBelow(100);
            if (hpPercent < 20) {
               if (roll < 75 && GameData.baseGame != null) {
                  BaseGame game = GameData.baseGame;
                  short[] message = new short[4];
                  message[2] = 79;
                  message[3] = 5;
                  game.onMessage(message);
               }
            } else if (hpPercent < 40) {
               if (roll < 65 && GameData.baseGame != null) {
                  BaseGame game = GameData.baseGame;
                  short[] message = new short[4];
                  message[2] = 79;
                  message[3] = 5;
                  game.onMessage(message);
               }
            } else if (hpPercent < 60) {
               if (roll < 45 && GameData.baseGame != null) {
                  BaseGame game = GameData.baseGame;
                  short[] message = new short[4];
                  message[2] = 79;
                  message[3] = 5;
                  game.onMessage(message);
               }
            } else if (hpPercent < 80 && roll < 30 && GameData.baseGame != null) {
               BaseGame game = GameData.baseGame;
               short[] message = new short[4];
               message[2] = 79;
               message[3] = 5;
               game.onMessage(message);
            }
         }
      } else if (GameData.data.shorts[26] < 15) {
         // Between rounds, with fewer than 15 enemies out, the countdown follows the enemy lead. A
         // lead of 5 or more pauses it, and 3 or 4 lets it drop by 10 on even frames only. An ally
         // lead above 3 drops it by column 0 of record 145, or not at all without that record.
         // Anything else drops it by 10.
         int difference = GameData.data.shorts[26] - GameData.data.shorts[27];
         if (difference < 5) {
            if (difference >= 3) {
               if (GameManager.frameCount % 2 != 0) {
                  return;
               }
            } else if (GameData.data.shorts[27] - GameData.data.shorts[26] > 3) {
               DataRecord record = DataLoader.loadRecord(145);
               if (record != null) {
                  short[] row = record.table[GameData.data.bytes[2] - 1];
                  GameData.data.shorts[24] -= row[0];
               }

               return;
            }

            GameData.data.shorts[24] -= 10;
         }
      }
   }

   /**
    * Upgrades slot 0..4 by one level. In saveState 0, the price comes from the new level's row of
    * record 143, in column slot. Slot 4 outside mode 4 instead costs (hero LEVEL - 1) / 10 + 1
    * from ints[9], for example 3 at level 25, matching canUpgrade.
    */
   public final void upgradeSlot(int slot, EffectOverlay unit) {
      // Slots above 4 are ignored.
      if (slot <= 4) {
         // The counter rises first, so the price is read from the new level's row.
         GameData.data.shorts[slot + 16]++;
         short[][] table = DataLoader.loadRecord(143).table;
         if (GameController.saveState == 0) {
            if (slot == 4 && GameController.screenMode != 4) {
               GameData.data.ints[9] -= (DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.LEVEL) - 1) / 10 + 1;
            } else {
               GameData.data.ints[4] -= table[GameData.data.shorts[slot + 16] % 10000][slot];
            }
         }

         if (unit == null) {
            unit = soldiers[slot];
         }

         // LEVEL takes the counter plus one, with the 10000 offset removed.
         DataUtil.setShortAt(unit.stats, EffectOverlay.LEVEL, (short) ((GameData.data.shorts[slot + 16] + 1) % 10000));
         Sound.playSound(102);
         // For slot 4 the hero is rebuilt at the new level. Cooldowns are saved by skill key,
         // SLEEPING is kept across prepareSprite, and the purchased bonuses are reapplied. Each
         // active skill may then show a notice, and saved cooldowns return to skills with the same
         // key.
         if (slot == 4) {
            EffectOverlay hero = GameData.hero;
            // remember cooldowns so they survive the rebuild
            int[] saved = new int[hero.skills.size() * 2];

            for (int i = 0; i < hero.skills.size(); i++) {
               Progress skill = (Progress) hero.skills.elementAt(i);
               // Saved as pairs of (levels[0], key / 10000).
               saved[i * 2] = DataUtil.getIntAt(skill.levels, 0);
               saved[i * 2 + 1] = skill.getKey() / 10000;
            }

            hero.skills = new Vector();
            DataUtil.setShortAt(hero.stats, EffectOverlay.LEVEL, (short) ((GameData.data.shorts[slot + 16] + 1) % 10000));
            byte sleeping = DataUtil.getByteAt(GameData.hero.flags, EffectOverlay.SLEEPING);
            DataLoader.prepareSprite(hero);
            applyUpgrades();
            DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.SLEEPING, sleeping);

            for (int i = 0; i < hero.skills.size(); i++) {
               Progress skill = (Progress) hero.skills.elementAt(i);
               // Only skills without flag 1 are rolled.
               if (!DataUtil.getBoolAt(skill.flags, 1)) {
                  short tip = Progress.rollSkill(skill, skill.getLevel(), (byte) 21);
                  System.out.println("\u6280\u80fd\u63d0\u793a - " + skill.getLevel() + "   " + tip);
                  // A non-negative tip is an achievement id. Below -1, its absolute value picks a
                  // string, shown only for skills the hero did not hold before the upgrade. A tip
                  // of -1 does nothing.
                  if (tip >= 0) {
                     Achievement.unlock(tip);
                  } else if (tip < -1) {
                     boolean isNew = true;

                     for (int j = 0; j < saved.length / 2; j++) {
                        if (skill.getKey() / 10000 == saved[j * 2 + 1]) {
                           isNew = false;
                        }
                     }

                     if (isNew) {
                        ItemScreen notice = new ItemScreen(19);
                        notice.setText(DataLoader.getString(DataUtil.abs(tip)));
                        screen.pushScreen(notice);
                     }
                  }
               }

               for (int j = 0; j < saved.length / 2; j++) {
                  if (skill.getKey() / 10000 == saved[j * 2 + 1]) {
                     DataUtil.setIntAt(skill.levels, 0, saved[j * 2]);
                  }
               }
            }
         }
      }
   }

   /**
    * Called when a unit leaves the field. Enemy units lower the enemy count and leave their lane,
    * and the enemy base ends the wave as won and grades it. Player units lower the ally and slot
    * counts, the player base ends the wave as lost, and the hero starts its revive timer.
    */
   @Override
   public final void onSpriteRemoved(EffectOverlay unit) {
      if (unit.getType() == 2) {
         if (DataUtil.getByteAt(unit.flags, EffectOverlay.STATUS) <= 0) {
            GameData.data.shorts[26]--;
            byte group = DataUtil.getByteAt(unit.flags, EffectOverlay.GROUP);
            synchronized (unitLists[group]) {
               unitLists[group].removeElement(unit);
            }

            if (DataUtil.getByteAt(unit.flags, EffectOverlay.BOSS) == 1) {
               bossSpawned--;
            }

            // In saveState 1 the unit also leaves stage.units here.
            if (GameController.saveState == 1) {
               GameData.stage.units.removeElement(unit);
            }
         } else if (DataUtil.getByteAt(unit.flags, EffectOverlay.STATUS) == 1) {
            // Phase 5 holds for resultDelay frames, 40 at a 50 ms frameDelay, before onUpdate
            // moves on to the result.
            resultDelay = 2000 / GameManager.frameDelay;
            GameData.data.bytes[0] = 5;
            DataUtil.setFlag(unit.flags, EffectOverlay.BLOCKED, true);
            short[] row = DataLoader.loadRecord(144).table[GameData.data.bytes[2]];
            // Stars grade the remaining time as a share of the wave's limit: 70 % or more gives 5,
            // 50 % 4, 30 % 3, 20 % 2 and 10 % 1. For example, 120 s left of 300 s is 40 %, which
            // gives 3 stars. Under 10 % the entry is left as it was.
            int percent = GameData.data.ints[6] * 100 / (row[4] * 1000);
            if (percent >= 70) {
               starLevels[GameData.data.bytes[2]] = 5;
            } else if (percent >= 50) {
               starLevels[GameData.data.bytes[2]] = 4;
            } else if (percent >= 30) {
               starLevels[GameData.data.bytes[2]] = 3;
            } else if (percent >= 20) {
               starLevels[GameData.data.bytes[2]] = 2;
            } else if (percent >= 10) {
               starLevels[GameData.data.bytes[2]] = 1;
            }

            // A win after the under-5-second warning earns no stars.
            if (finalWarningShown) {
               starLevels[GameData.data.bytes[2]] = 0;
            }
         }
      } else {
         // On the player side, any unit other than the STATUS 1 base and the hero, which was
         // never counted, lowers the ally count. It also lowers the summon count of the slot whose
         // template has the same TYPE_ID.
         if (DataUtil.getByteAt(unit.flags, EffectOverlay.STATUS) != 1) {
            if (unit != GameData.hero) {
               GameData.data.shorts[27]--;
            }
            byte group = DataUtil.getByteAt(unit.flags, EffectOverlay.GROUP);

            // Only the first slot with a matching TYPE_ID is lowered.
            for (int i = 0; i < 4; i++) {
               if (soldiers[i] != null && DataUtil.getShortAt(unit.stats, EffectOverlay.TYPE_ID)
                     == DataUtil.getShortAt(soldiers[i].stats, EffectOverlay.TYPE_ID)) {
                  slotCounts[i]--;
                  break;
               }
            }

            if (GameData.data.bytes[2] == 1) {
               Achievement.unlock(16);
            }

            synchronized (unitLists[group]) {
               unitLists[group].removeElement(unit);
            }
         } else {
            // Losing the player base sets phase 6 and state 9 on the base, with the same 2-second
            // delay.
            resultDelay = 2000 / GameManager.frameDelay;
            GameData.data.bytes[0] = 6;
            unit.setState((byte) 9);
            DataUtil.setFlag(unit.flags, EffectOverlay.BLOCKED, true);
         }

         if (unit == GameData.hero) {
            heroDeaths++;
            short reviveBase = DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.REVIVE_BASE);
            System.out.println("\u7b49\u5f85\u590d\u6d3b\u65f6\u95f4 -  " + reviveBase * 1000 / GameManager.frameDelay);
            // REVIVE_BASE seconds become frames, so 10 s at 50 ms is 200 frames.
            DataUtil.setShortAt(GameData.hero.stats, EffectOverlay.REVIVE_TIME, (short) (reviveBase * 1000 / GameManager.frameDelay));
            DataUtil.setFlag(unit.flags, EffectOverlay.BLOCKED, false);
         } else if (DataUtil.getByteAt(unit.flags, EffectOverlay.STATUS) != 1) {
            DataUtil.setFlag(unit.flags, EffectOverlay.BLOCKED, false);
            if (GameController.saveState == 1) {
               GameData.stage.units.removeElement(unit);
            }
         }
      }
   }

   /**
    * Reacts to an animation ending. Sprite 238 starts the wave through beginWave. Sprite 245 is
    * made visible with shortValues[0] = 1, and set pending when its state is 0. A finished extra
    * sprite is dropped.
    */
   @Override
   public final void onEntityDone(Entity entity) {
      if (entity == skillSprite) {
         beginWave();
      } else if (entity == skillEffect) {
         DataUtil.setByteAt(entity.byteValues, 4, (byte) 1);
         DataUtil.setShortAt(entity.shortValues, 0, (short) 1);
         if (skillEffect.getState() == 0) {
            skillEffect.setPending((byte) 1);
         }
      } else if (extraSprites.indexOf(entity) != -1) {
         extraSprites.removeElement(entity);
      }
   }

   @Override
   public final void setScreen(Screen screen) {
      this.screen = screen;
   }

   /**
    * Draws the battle screen. On the first call it lays out slotRects from image sizes. It then
    * draws the top HUD for the mode, the summon slots, the bottom panel, the effect sprites in
    * saveState 0, and the phase banner.
    */
   @Override
   public final void onDraw(Graphics g) {
      if (slotRects == null) {
         if (GameController.saveState == 1) {
            // saveState 1 needs only the four slot rectangles, laid out left to right with 50 px
            // gaps.
            slotRects = (int[][]) Array.newInstance(int.class, 11, 4);
            short[] slotInfo = DataLoader.getInfo(17);

            for (int i = 0; i < 4; i++) {
               slotRects[i][0] = (slotInfo[2] + 50) * i;
               slotRects[i][1] = 2;
               slotRects[i][2] = slotInfo[2];
               slotRects[i][3] = slotInfo[3];
            }
         } else {
            slotRects = (int[][]) Array.newInstance(int.class, 20, 4);
            short[] slotInfo = DataLoader.getInfo(0);

            for (int i = 0; i < 4; i++) {
               slotRects[i][0] = 0;
               if (GameController.soundOn) {
                  // Slots stack down the left edge with 16 px gaps, or 6 px without soundOn.
                  slotRects[i][1] = (slotInfo[3] + 16) * i + 18;
               } else {
                  slotRects[i][1] = (slotInfo[3] + 6) * i + 18;
               }

               slotRects[i][2] = slotInfo[2];
               slotRects[i][3] = slotInfo[3];
            }

            short[] skillInfo = DataLoader.getInfo(9);

            for (int i = 0; i < 4; i++) {
               // The four skill buttons end at the right edge. For example, viewWidth 800 and a 72
               // px image give x 400, 500, 600 and 700.
               slotRects[i + 4][0] = GameManager.viewWidth - (skillInfo[2] + 28) * 4 + (skillInfo[2] + 28) * i;
               if (!GameController.soundOn) {
                  slotRects[i + 4][0] = GameManager.viewWidth - (skillInfo[2] + 10) * 4 + (skillInfo[2] + 10) * i;
               }

               slotRects[i + 4][1] = GameManager.viewHeight - skillInfo[3];
               slotRects[i + 4][2] = skillInfo[2];
               slotRects[i + 4][3] = skillInfo[3];
            }

            short[] heroInfo = DataLoader.getInfo(19);
            slotRects[8][0] = 62;
            slotRects[8][1] = GameManager.viewHeight - heroInfo[3] - 8 + 20;
            if (!GameController.soundOn) {
               slotRects[8][0] = 51;
               slotRects[8][1] = GameManager.viewHeight - heroInfo[3] + 12;
            }

            short[] heroFrameInfo = DataLoader.getInfo(18);
            slotRects[8][2] = heroFrameInfo[2];
            slotRects[8][3] = heroFrameInfo[3];
            short[] mapInfo = DataLoader.getInfo(124);
            slotRects[10][0] = (GameManager.screenWidth - heroFrameInfo[2]) / 2;
            if (GameController.soundOn) {
               slotRects[10][1] = mapInfo[3] + 80 + 4;
            } else {
               slotRects[10][0] += 40;
               slotRects[10][1] = mapInfo[3] - 10;
            }

            DataLoader.getInfo(137);
            slotRects[10][1] += 33;
            slotRects[10][2] = heroFrameInfo[2];
            slotRects[10][3] = heroFrameInfo[3];
            short[] soundInfo = DataLoader.getInfo(151);
            short[] speedInfo = DataLoader.getInfo(155);
            if (!GameController.soundOn) {
               slotRects[11][0] = GameManager.screenWidth - soundInfo[2] * 2 - speedInfo[2] - 4;
               slotRects[11][1] = 40;
               slotRects[11][2] = soundInfo[2];
               slotRects[11][3] = soundInfo[3];
               slotRects[12][0] = GameManager.screenWidth - speedInfo[2] - soundInfo[2] - 4;
               slotRects[12][1] = 40;
               slotRects[12][2] = soundInfo[2] + speedInfo[2];
               slotRects[12][3] = speedInfo[3] * 2;
            } else {
               slotRects[11][0] = GameManager.screenWidth - soundInfo[2] * 2 - speedInfo[2] - 10 - 10;
               slotRects[11][1] = 80;
               slotRects[11][2] = soundInfo[2];
               slotRects[11][3] = soundInfo[3];
               slotRects[12][0] = GameManager.screenWidth - speedInfo[2] - soundInfo[2] - 10;
               slotRects[12][1] = 80;
               slotRects[12][2] = soundInfo[2] + speedInfo[2];
               slotRects[12][3] = speedInfo[3] * 2;
            }

            // Uses mainAnimal, which onStart creates through createSprite(212) when saveState is
            // 0.
            slotRects[9][0] = GameManager.screenWidth - mainAnimal.getWidth() - 10;
            slotRects[9][1] = speedInfo[3] * 2 + 80 + 30;
            slotRects[9][2] = mainAnimal.getWidth();
            slotRects[9][3] = mainAnimal.getHeight();
            if (!GameController.soundOn) {
               slotRects[9][0] = GameManager.screenWidth - mainAnimal.getWidth() / 2 - 10;
               slotRects[9][1] = speedInfo[3] * 2 + 80 + 40 - mainAnimal.getHeight();
            }

            if (GameController.screenMode == 5) {
               short[] giftInfo = DataLoader.getInfo(183);
               slotRects[13][0] = GameManager.screenWidth - giftInfo[2] - 6;
               slotRects[13][1] = slotRects[9][1] - 30;
               slotRects[13][2] = giftInfo[2];
               slotRects[13][3] = giftInfo[3];
               short[] adInfo = DataLoader.getInfo(180);
               slotRects[14][0] = GameManager.screenWidth - adInfo[2] - 6;
               slotRects[14][1] = -90;
               slotRects[14][2] = adInfo[2];
               slotRects[14][3] = adInfo[3];
            }
         }
      }

      // The saveState 1 top bar shows time left as mm:ss, gold as text, and both base HP bars 194
      // px wide, with the enemy bar filling from its right end.
      if (GameController.saveState == 1) {
         Painter.fillRect(g, 0, 0, GameManager.viewWidth, slotRects[0][3] + 4, 0);
         int timeLeft = GameData.data.ints[6];
         int minutes;
         int seconds;
         // Same split as drawTimer; for example, 75000 ms shows as 01:15.
         if (timeLeft > 60000) {
            minutes = timeLeft / 1000 / 60;
            seconds = timeLeft / 1000 % 60;
         } else {
            seconds = timeLeft / 1000;
            minutes = 0;
         }

         String minuteText;
         if (minutes < 10) {
            minuteText = "0" + minutes;
         } else {
            minuteText = "" + minutes;
         }

         String timeText;
         if (seconds < 10) {
            timeText = minuteText + ":0" + seconds;
         } else {
            timeText = minuteText + ":" + seconds;
         }

         Painter.resetClip(g);
         int timeX = GameManager.viewWidth - Font.measure(timeText) - 10;
         Painter.drawText(g, timeText, timeX, 2, 16777215);
         short[] clockInfo = DataLoader.getInfo(11);
         Painter.drawImage(g, 11, timeX - clockInfo[2] - 2, (Font.metric() - clockInfo[3]) / 2 + 2);
         Painter.resetClip(g);
         String goldText = "\u6e38\u620f\u91d1\u5e01:" + GameData.data.ints[4];
         Painter.drawText(g, goldText, GameManager.viewWidth - Font.measure(goldText) - 10, Font.metric() + 4, 16764705);
         int ownHp = DataUtil.getIntAt(playerBase.values, EffectOverlay.HP) * 194
               / DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP);
         Painter.fillRect(g, 44, 80, 200, 20, 65535);
         Painter.fillRect(g, 46, 82, 196, 16, 0);
         Painter.fillRect(g, 47, 83, ownHp, 14, 16711680);
         Painter.drawImage(g, 18, 3, 70);
         int enemyHp = DataUtil.getIntAt(enemyBase.values, EffectOverlay.HP) * 194
               / DataUtil.getIntAt(enemyBase.values, EffectOverlay.MAX_HP);
         short[] enemyIcon = DataLoader.getInfo(19);
         Painter.fillRect(g, GameManager.viewWidth - 200 - 6 - enemyIcon[2], 80, 200, 20, 65535);
         Painter.fillRect(g, GameManager.viewWidth - 200 - 4 - enemyIcon[2], 82, 196, 16, 0);
         // The enemy fill starts 194 - enemyHp px in, so it ends at the bar's right edge.
         Painter.fillRect(g, GameManager.viewWidth - 200 - 3 + (194 - enemyHp) - enemyIcon[2], 83, enemyHp, 14, 16711680);
         Painter.drawImage(g, 19, GameManager.viewWidth - enemyIcon[2] - 3, 70);
         if (GameData.hero != null) {
            int reviveSeconds = DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.REVIVE_TIME) * GameManager.frameDelay / 1000;
            if (reviveSeconds > 0) {
               Painter.fillRect(g, 0, 120, GameManager.viewWidth, Font.metric() + 2, 0);
               Painter.drawText(g,
                     "\u82f1\u96c4\u5df2\u7ecf\u6b7b\u4ea1,\u7b49\u5f85\u590d\u6d3b\u65f6\u95f4" + reviveSeconds
                     + "\u79d2\u540e\u590d\u6d3b", 20, 121, 16777215);
            }
         }
      } else {
         int gemY;
         int goldY;
         // In screen mode 5 with an ad loaded, during the first 300 s of the ad cycle, both
         // counters sit 47 px lower.
         if (GameController.screenMode == 5 && GameController.sdkBridge != null && GameController.sdkBridge.isAdLoaded()
               && adTimer < 300000) {
            gemY = 115;
            goldY = 80;
         } else {
            gemY = 68;
            goldY = 33;
         }

         short[] topBarInfo = DataLoader.getInfo(15);
         if (GameController.soundOn) {
            drawBar(g, 0, 0, GameManager.viewWidth, 100, 14, 10, true);
            Painter.drawImage(g, 15, GameManager.viewWidth - topBarInfo[2] + 20, 0);
         } else {
            Painter.drawImage(g, 13, 0, 0);
         }

         if (GameController.soundOn) {
            drawTimer(g, GameData.data.ints[6], GameManager.viewWidth - topBarInfo[2] + 20 + 86, 15);
         } else {
            drawTimer(g, GameData.data.ints[6], GameManager.viewWidth - 76, 8);
         }

         if (GameController.soundOn) {
            // The gold counter is scaled for 30 frames after each income tick: 180 % while more
            // than 20 frames remain, 160 % while more than 10 remain, then 150 %, each with
            // matching offsets. The scale is set back to 100 afterwards.
            if (shakeTimer > 0) {
               int scale;
               int offsetY;
               int offsetX;
               if (shakeTimer > 20) {
                  scale = 180;
                  offsetY = -20;
                  offsetX = -26;
               } else if (shakeTimer > 10) {
                  scale = 160;
                  offsetY = -16;
                  offsetX = -20;
               } else {
                  scale = 150;
                  offsetY = -14;
                  offsetX = -16;
               }

               g.setScale((short) scale);
               short coinWidth = DataLoader.getInfo(1)[2];
               Painter.drawImage(g, 1, offsetX + 121, goldY + offsetY);
               // Gold is shown with its 100000000 offset removed.
               Painter.drawNumber(g, GameData.data.ints[4] % 100000000, 39, offsetX + (scale * coinWidth / 100 + 121), offsetY + goldY);
               shakeTimer--;
               g.setScale((short) 100);
            } else {
               Painter.drawImage(g, 1, 121, goldY);
               Painter.drawNumber(g, GameData.data.ints[4] % 100000000, 39, 144, goldY);
            }
         } else {
            // goldY is reused for the second counter's row.
            goldY = 15;
            Painter.drawImage(g, 17, 66, 15);
            Painter.drawNumber(g, GameData.data.ints[4] % 100000000, 40, 80, 15);
         }

         if (GameController.soundOn) {
            if (GameController.screenMode != 4) {
               Painter.drawImage(g, 145, 116, gemY);
               Painter.drawNumber(g, GameData.data.ints[9] % 100000000, 39, 152, gemY + 4);
            }
         } else {
            Painter.drawImage(g, 144, 64, goldY + 18);
            Painter.drawNumber(g, GameData.data.ints[9] % 100000000, 40, 86, goldY + 20);
         }

         int barY = 22;
         int barX = 308;
         int enemyShift = 46;
         if (!GameController.soundOn) {
            barY = 60;
            barX = 120;
            enemyShift = 10;
         }

         // Screen mode 5 with an ad loaded moves the base bars to another row.
         if (GameController.screenMode == 5 && GameController.sdkBridge != null && GameController.sdkBridge.isAdLoaded()) {
            barX = 200;
            enemyShift = 240;
            barY = 390;
         }

         Painter.drawImage(g, 16, barX - 60, barY);
         int ownHp = DataUtil.getIntAt(playerBase.values, EffectOverlay.HP);
         int ownMaxHp = DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP);
         int ownWidth;
         if (GameController.soundOn) {
            // ownWidth is the HP share of the bar width. It is also the shine's width, so the
            // highlight stops at the fill.
            ownWidth = ownHp * 130 / ownMaxHp;
            drawBar(g, barX, barY + 23, 130, ownHp * 100 / ownMaxHp, 48, 5, true);
         } else {
            ownWidth = ownHp * 116 / ownMaxHp;
            drawBar(g, barX - 8, barY + 20, 116, ownHp * 100 / ownMaxHp, 48, 5, true);
         }

         short[] shineInfo = DataLoader.getInfo(46);
         Frame shine = DataLoader.loadFrame(shineInfo[4], g);
         if (GameController.soundOn) {
            Painter.drawClipped(g, shine, barX, barY + 25, shineInfo[0] + 10 - GameManager.frameCount % 12, shineInfo[1], ownWidth, shineInfo[3]);
         } else {
            Painter.setClip(g, barX - 10, barY + 22, ownWidth, shineInfo[3]);
            Painter.drawClipped(g, shine, barX - 10, barY + 22, shineInfo[0] + 10 - GameManager.frameCount % 12, shineInfo[1], ownWidth, shineInfo[3]);
         }

         short[] enemyIcon = DataLoader.getInfo(4);
         Painter.drawImage(g, 4, GameManager.viewWidth - topBarInfo[2] + enemyShift - 6 - enemyIcon[2], barY + 6);
         int enemyHp = DataUtil.getIntAt(enemyBase.values, EffectOverlay.HP);
         int enemyMaxHp = DataUtil.getIntAt(enemyBase.values, EffectOverlay.MAX_HP);
         int enemyBarWidth = 140;
         if (GameController.soundOn) {
            // alignLeft false makes the enemy bar fill from the right.
            drawBar(g, GameManager.viewWidth - topBarInfo[2] + enemyShift - enemyIcon[2], barY + 23, 140,
                  enemyHp * 100 / enemyMaxHp, 48, 5, false);
         } else {
            enemyBarWidth = 116;
            drawBar(g, GameManager.viewWidth - topBarInfo[2] + enemyShift - enemyIcon[2], barY + 20, 116,
                  enemyHp * 100 / enemyMaxHp, 48, 5, false);
         }

         // The enemy shine starts enemyBarWidth - enemyWidth px in, matching the right-aligned
         // fill.
         int enemyWidth = enemyHp * enemyBarWidth / enemyMaxHp;
         if (GameController.soundOn) {
            Painter.drawClipped(g, shine, GameManager.viewWidth - topBarInfo[2] + enemyShift - enemyIcon[2] + (enemyBarWidth - enemyWidth),
                  barY + 25, shineInfo[0] + GameManager.frameCount % 12, shineInfo[1], enemyWidth, shineInfo[3]);
         } else {
            Painter.setClip(g, GameManager.viewWidth - topBarInfo[2] + enemyShift - enemyIcon[2] + (enemyBarWidth - enemyWidth),
                  barY + 22, enemyWidth, shineInfo[3]);
            Painter.drawClipped(g, shine, GameManager.viewWidth - topBarInfo[2] + enemyShift - enemyIcon[2] + (enemyBarWidth - enemyWidth),
                  barY + 22, shineInfo[0] + GameManager.frameCount % 12, shineInfo[1], enemyWidth, shineInfo[3]);
         }

         // Image 154 is shown when neither music nor sound is muted, 152 when both are, and 153
         // when only one is.
         if (!DataUtil.musicMuted && !DataUtil.soundMuted) {
            Painter.drawImage(g, 154, slotRects[11][0], slotRects[11][1]);
         } else if (DataUtil.musicMuted && DataUtil.soundMuted) {
            Painter.drawImage(g, 152, slotRects[11][0], slotRects[11][1]);
         } else {
            Painter.drawImage(g, 153, slotRects[11][0], slotRects[11][1]);
         }

         Painter.drawImage(g, 151, slotRects[12][0], slotRects[12][1]);
         short[] soundInfo = DataLoader.getInfo(151);
         int speedX = soundInfo[2] + slotRects[12][0] + 1;
         Painter.drawImage(g, 155, speedX, slotRects[12][1]);
         short[] speedInfo = DataLoader.getInfo(155);
         // Under image 155, image 156 is drawn while bytes[19] is 0, which is also when onUpdate
         // runs autoSummon; otherwise 157 is drawn.
         if (GameData.data.bytes[19] == 0) {
            Painter.drawImage(g, 156, speedX, speedInfo[3] + slotRects[12][1] + 1);
         } else {
            Painter.drawImage(g, 157, speedX, speedInfo[3] + slotRects[12][1] + 1);
         }

         if (GameController.screenMode == 5) {
            Painter.drawImage(g, 183, slotRects[13][0], slotRects[13][1]);
            Painter.drawImage(g, 180, slotRects[14][0], slotRects[14][1]);
         }

         drawHud(g);
      }

      // Slots, panel, sprites and banner are drawn after the top HUD, so the banner covers them.
      drawUnits(g);
      drawPanel(g);
      if (GameController.saveState == 0) {
         drawSprites(g);
      }

      drawOverlay(g);
      // Fires once per wave: the tenth draw in saveState 1 opens a dialog with action 3003 in its
      // first entry.
      if (GameController.saveState == 1 && tutorialStep < 10 && ++tutorialStep == 10) {
         String message = String.valueOf(TextBox.messagePrefix) + '\u0012'
               + "\u8bf7\u6574\u7406\u519b\u5907,\u5e94\u4ed8\u5373\u5c06\u5230\u6765\u7684\u6218\u6597!";
         String[] buttons = {"\u786e\u5b9a", "\u8fd4\u56de"};
         short[] actions = new short[2];
         actions[0] = 3003;
         screen.showDialog("", message, buttons, actions);
      }
   }

   /**
    * Handles short[] messages whose [2] is 79, branching on [3]. 1 opens a tutorial panel over
    * slots [4]..[5]-1 with a pointer sprite, 2 adds a timed event, 3 puts the hero on the field, 5
    * spawns a boss, and 6 to 8 open item dialogs. 4 and unknown values do nothing.
    */
   @Override
   public final void onMessage(Object message) {
      int index = 0;
      if (message instanceof short[]) {
         short[] args = (short[]) message;
         if (args[2] == 79) {
            if (args[3] == 1) {
               SpecialPanel panel = new SpecialPanel();
               // One arrow per rectangle, each {sprite 215, center x, 20 px above the top edge}.
               int[][] arrows = (int[][]) Array.newInstance(int.class, args[5] - args[4], 3);

               for (int i = 0; i < arrows.length; i++) {
                  arrows[i][0] = 215;
                  arrows[i][1] = slotRects[args[4] + i][0] + slotRects[args[4] + i][2] / 2;
                  arrows[i][2] = slotRects[args[4] + i][1] - 20;
               }

               int[][] areas = (int[][]) Array.newInstance(int.class, args[5] - args[4], 4);

               for (int i = 0; i < arrows.length; i++) {
                  areas[i][0] = slotRects[args[4] + i][0];
                  areas[i][1] = slotRects[args[4] + i][1];
                  areas[i][2] = slotRects[args[4] + i][2];
                  areas[i][3] = slotRects[args[4] + i][3];
               }

               panel.setup(arrows, areas);
               screen.pushScreen(panel);
               // Pointer sprite 241 goes into extraSprites. onUpdate advances it while flag 4 is
               // set, and onEntityDone removes it.
               Entity pointer = new AnimatedEntity((SpriteData) DataLoader.loadSprite(241));
               pointer.attach(GameManager.getInstance().sound, (short) 1);
               DataUtil.setShortAt(pointer.shortValues, 5, (short) 241);
               pointer.setPosition(GameManager.screenWidth / 2, (GameManager.screenHeight + pointer.getHeight()) / 2);
               extraSprites.addElement(pointer);
               return;
            }

            if (args[3] == 2) {
               // The event is the message from index 4 on: [0] is frames to wait and [1] is what
               // to show.
               short[] event = new short[args.length - 4];
               System.arraycopy(args, 4, event, 0, event.length);
               timedEvents.addElement(event);
            } else if (args[3] == 3) {
               DataUtil.setByteAt(GameData.data.bytes, 6, (byte) 0);
               if (GameData.stage.units.indexOf(GameData.hero) == -1) {
                  GameData.stage.units.addElement(GameData.hero);
               }
            } else if (args[3] != 4) {
               if (args[3] == 5) {
                  if (GameController.saveState == 0) {
                     short[] bossRow = DataLoader.loadRecord(145).table[GameData.data.bytes[2] - 1];
                     // A boss needs saveState 0, a non-zero delay column, fewer live bosses than
                     // column 1 allows, and no running bossDelay. The delay becomes column 2
                     // seconds in frames, so 10 gives 200 at 50 ms.
                     if (bossRow[2] != 0 && bossSpawned < bossRow[1] && bossDelay <= 0) {
                        bossDelay = bossRow[2] * 1000 / GameManager.frameDelay;
                        short[] waveRow = DataLoader.loadRecord(141).table[GameData.data.bytes[2] - 1];
                        // Boss ids are the wave row's columns from 11 on. A 14-column row gives 2
                        // choices, columns 11 and 12.
                        int choices = waveRow.length - 11;
                        if (GameController.saveState == 0) {
                           choices = waveRow.length - 12;
                        }

                        int pick;
                        if (choices > 0) {
                           pick = DataUtil.randomBelow(choices);
                        } else {
                           pick = 0;
                        }

                        short bossId;
                        if (GameController.saveState == 1) {
                           pick += 10;
                           bossId = waveRow[pick];
                        } else {
                           pick += 11;
                           bossId = waveRow[pick];
                        }

                        int[] spawn = pickSpawnSlots(true);
                        System.out.println("\u4ea7\u751fBOSS " + bossId);
                        spawnUnit(bossId, spawn[0], spawn[1], spawn[2]);
                        bossSpawned++;
                     }
                  }
               } else if (args[3] == 6) {
                  ItemScreen dialog = new ItemScreen(40);
                  dialog.onStart();
                  screen.pushScreen(dialog);
               } else if (args[3] == 7) {
                  System.out.println("77777");
                  ItemScreen dialog = new ItemScreen(41);
                  dialog.onStart();
                  if (args[4] == 0) {
                     dialog.rows[1][2] = 165;
                     dialog.overlay = ShopPanel.createPack(5);
                  } else if (args[4] == 1) {
                     dialog.rows[1][2] = 166;
                     dialog.overlay = ShopPanel.createPack(1);
                  } else if (args[4] == 2) {
                     dialog.rows[1][2] = 167;
                     dialog.overlay = ShopPanel.createPack(3);
                  } else if (args[4] == 3) {
                     dialog.rows[1][2] = 168;
                     dialog.overlay = ShopPanel.createPack(4);
                  } else if (args[4] == 4) {
                     dialog.rows[1][2] = 169;
                     dialog.overlay = ShopPanel.createPack(2);
                  } else if (args[4] == 5) {
                     dialog.rows[1][2] = 171;

                     // For item 5 the dialog shows the boss of kind args[5] on the field. Without
                     // one, its overlay stays unset.
                     for (; index < GameData.stage.units.size(); index++) {
                        EffectOverlay unit = (EffectOverlay) GameData.stage.units.elementAt(index);
                        if (DataUtil.getByteAt(unit.flags, EffectOverlay.BOSS) == 1 && unit.getKind() == args[5]) {
                           dialog.overlay = unit;
                           break;
                        }
                     }
                  }

                  screen.pushScreen(dialog);
               } else if (args[3] == 8) {
                  ItemScreen dialog = new ItemScreen(42);
                  dialog.onStart();
                  screen.pushScreen(dialog);
               }
            }
         }
      }
   }

   /**
    * Sets up a wave. It resets counters, lanes, slots, hero skills and bases, pushes the countdown
    * or shop screens, and starts the wave timers. It also saves progress and moves pending rewards
    * into the balances. Nothing happens when record 140 is missing.
    */
   @Override
   public final void onEnter(boolean firstEnter) {
      overlayEffects = new Vector();
      // ints[9] is raised back to its 100000000 offset if it has fallen below it.
      if (GameData.data.ints[9] < 100000000) {
         GameData.data.ints[9] = 100000000;
      }

      GameData.data.bytes[5] = 0;
      resetSprites();
      if (DataLoader.loadRecord(140) != null) {
         DataLoader.loadRecord(141);
         // The first spawn countdown is 800 with soundOn, 1800 without, and 400 in saveState 1.
         if (GameController.soundOn) {
            GameData.data.shorts[24] = 800;
         } else {
            GameData.data.shorts[24] = 1800;
         }

         if (GameController.saveState == 1) {
            GameData.data.shorts[24] = 400;
         }

         // Lanes are recreated before initSlots and initBattle, because initBattle calls
         // pickSpawnSlots, which reads them.
         unitLists = new Vector[5];

         for (int i = 0; i < unitLists.length; i++) {
            unitLists[i] = new Vector();
         }

         initSlots();
         GameData.data.bytes[0] = 0;
         // ints[2] is the wave's frame counter, used for income ticks and the result time. It
         // restarts here.
         GameData.data.ints[1] = GameData.data.ints[0];
         GameData.data.ints[2] = 0;
         slotCounts = new int[4];
         // The hero's skills are rebuilt for the new wave between a saveSkills and a
         // restoreSkills.
         if (GameData.hero != null) {
            GameData.hero.hpHistory = new Vector();
            DataLoader.saveSkills(GameData.hero);
            GameData.hero.skills = new Vector();
            refreshSkills(GameData.hero, true);
            DataLoader.restoreSkills(GameData.hero);
            GameData.hero.finish();
            GameData.hero.start();
         }

         heroDeaths = 0;
         slotFlash = new byte[4];
         initBattle();
         // saveState 0 shows the countdown for wave index bytes[2] - 1.
         if (GameController.saveState == 0) {
            countdownScreen = new CountdownScreen();
            countdownScreen.start(GameData.data.bytes[2] - 1);
            screen.pushScreen(countdownScreen);
         }

         // Wave 1 in saveState 0 keeps the hero off the field. Every other case makes sure the
         // hero is in stage.units.
         if ((GameData.data.bytes[2] != 1 || GameController.saveState != 0) && GameData.hero != null
               && GameData.stage.units.indexOf(GameData.hero) == -1) {
            GameData.stage.units.addElement(GameData.hero);
         }

         // Wave 1 resets the level records and event table, and on the first entry in saveState 0
         // shows guide screen 36. Later waves in saveState 0 open the shop instead.
         if (GameData.data.bytes[2] == 1) {
            GameData.levelRecords = new Vector();
            DataLoader.eventTable = (short[][]) Array.newInstance(short.class, 2, 1);
            if (firstEnter && GameController.saveState == 0) {
               ItemScreen guide = new ItemScreen(36);
               guide.onStart();
               screen.pushScreen(guide);
            }
         } else if (GameController.saveState == 0) {
            if (GameController.sdkBridge != null) {
               GameController.sdkBridge.removeAdv();
            }

            ShopPanel shop = new ShopPanel(true);
            shop.onStart();
            screen.pushScreen(shop);
            GameController.hasPending = false;
         }

         // Both bases take the wave number as LEVEL and are prepared again.
         DataUtil.setShortAt(playerBase.stats, EffectOverlay.LEVEL, GameData.data.bytes[2]);
         DataUtil.setShortAt(enemyBase.stats, EffectOverlay.LEVEL, GameData.data.bytes[2]);
         DataLoader.prepareSprite(playerBase);
         DataLoader.prepareSprite(enemyBase);
         waveActive = true;
         DataUtil.setByteAt(playerBase.flags, EffectOverlay.WAITING, (byte) 0);
         loadWaveTimer();
         System.out.println("\u5f53\u524d\u589e\u52a0\u7684\u91d1\u5e01 - " + bonusGold);
         if (bonusGold > 0) {
            GameData.data.ints[4] += bonusGold;
            bonusGold = 0;
         }

         advanceWave();
         // The counts restart at zero. spawnUnit and summonUnit raise them, and onSpriteRemoved
         // lowers them.
         GameData.data.shorts[27] = 0;
         GameData.data.shorts[26] = 0;
         // ints[6] is the time limit: column 4 of the wave's record 144 row, in seconds, kept in
         // ms.
         short[] row = DataLoader.loadRecord(144).table[GameData.data.bytes[2]];
         GameData.data.ints[6] = row[4] * 1000;
         timeStats[0] = GameData.data.ints[6];
         timeStats[1] = 0;
         timeStats[2] = 0;
         reviveCooldown = 0;
         extraSprites = new Vector();
         if (GameData.data.bytes[2] == 1) {
            playStart();
         }

         if (GameData.data.bytes[2] == 2) {
            hintShown = true;
         }

         // In saveState 1 the hero is marked CONTROLLED and the stage follows it. Otherwise the
         // stage follows nothing.
         if (GameController.saveState == 1) {
            DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.CONTROLLED, (byte) 1);
            DataUtil.setByteAt(GameData.data.bytes, 6, (byte) 0);
            GameData.stage.follow(GameData.hero);
         } else {
            GameData.stage.follow(null);
         }

         slotReady = new boolean[4];
         dragStartX = -1;
         dragStartY = -1;
         Stage.scrollTo(0, 0, false);
         bossSpawned = 0;
         bossDelay = 0;
         // The phase returns to 0 here, after the screens above were pushed.
         GameData.data.bytes[0] = 0;
         tutorialStep = 0;
         if (GameController.saveState == 1) {
            screen.dispatcher.handleCommand(3123, null);
         }

         nextSlot = 0;
         freeSpawns = 0;
         shownStars = 0;
         warningShown = false;
         finalWarningShown = false;
         GameData.data.ints[10] = 0;
         if (pendingCoins != 0) {
            GameData.data.ints[4] += pendingCoins;
            pendingCoins = 0;
         }

         if (pendingGems != 0) {
            GameData.data.ints[9] += pendingGems;
            pendingGems = 0;
         }

         if (GameController.sdkBridge != null) {
            GameController.sdkBridge.handAddAdv();
         }
      }
   }

   /**
    * Key map, used only in saveState 1: keys 1..4 summon slots 0..3, keys 7..9 use the hero's
    * first three skills, and keys 6 and 0 dispatch the current gameMode command.
    */
   @Override
   public final void onKey(int key) {
      if (GameController.saveState == 1) {
         if (key == 1) {
            summonUnit(0);
         } else if (key == 2) {
            summonUnit(1);
         } else if (key == 3) {
            summonUnit(2);
         } else if (key == 4) {
            summonUnit(3);
         } else if (key == 7) {
            Progress.useSkill(((Progress) GameData.hero.skills.elementAt(0)).getKey() / 10000, GameData.hero);
         } else if (key == 8) {
            Progress.useSkill(((Progress) GameData.hero.skills.elementAt(1)).getKey() / 10000, GameData.hero);
         } else if (key == 9) {
            Progress.useSkill(((Progress) GameData.hero.skills.elementAt(2)).getKey() / 10000, GameData.hero);
         } else if (key == 6 || key == 0) {
            screen.dispatcher.handleCommand(GameManager.getInstance().sound.gameMode, null);
         }
      }
   }

   /**
    * Handles a press. It scales the point, tries the summon slots in phase 2, then the skill and
    * HUD buttons. Finally, it records a tap for onTouchUp if the point is above the skill bar
    * during play with the hero on the field.
    */
   @Override
   public final void onPress(int x, int y) {
      // scaleX and scaleY are in thousandths, so a scale of 1500 maps x 400 to 600.
      if (!GameManager.scaled) {
         if (GameManager.scaleX != 1) {
            x = GameManager.scaleX * x / 1000;
         }

         if (GameManager.scaleY != 1) {
            y = GameManager.scaleY * y / 1000;
         }
      }

      if (GameData.data.bytes[0] == 2 && slotRects != null && dragTarget == null) {
         for (int i = 0; i < 4; i++) {
            if (DataUtil.collidesRect(x, y, 2, 2, slotRects[i][0], slotRects[i][1], slotRects[i][2], slotRects[i][3])) {
               summonUnit(i);
               return;
            }
         }
      }

      if (dragTarget == null) {
         for (int i = 4; i < slotRects.length; i++) {
            if (DataUtil.collidesRect(x, y, 2, 2, slotRects[i][0], slotRects[i][1], slotRects[i][2], slotRects[i][3])) {
               System.out.println("i=" + i);
               // Rectangles 4..7 use the first skill without flag 1 whose key is i + 6, so
               // rectangle 4 means key 10. A result of 5 wakes sprite 266. With no such skill, the
               // loop moves to the next rectangle.
               if (i < 8) {
                  Progress skill = null;

                  for (int j = 0; j < GameData.hero.skills.size(); j++) {
                     Progress candidate = (Progress) GameData.hero.skills.elementAt(j);
                     if (!DataUtil.getBoolAt(candidate.flags, 1) && candidate.getKey() / 10000 == i + 6) {
                        skill = candidate;
                        break;
                     }
                  }

                  if (skill != null) {
                     System.out.println("\u4f7f\u7528\u6280\u80fd- " + skill.getKey());
                     if (Progress.useSkill(skill.getKey() / 10000, GameData.hero) == 5) {
                        wakeSprites(266);
                     }

                     return;
                  }

                  continue;
               }

               // Rectangle 9 works only while bytes[5] is 1, when sprite 212 is shown. Mode 2 uses
               // a fixed text after string 8. Other modes append column 3 of record 144 and
               // compare it with ints[9] without its offset.
               if (i == 9 && GameData.data.bytes[5] == 1) {
                  if (GameData.data.bytes[5] == 1) {
                     if (GameController.screenMode == 2) {
                        ItemScreen dialog = new ItemScreen(27);
                        dialog.setText(new StringBuffer().append(DataLoader.getString(8))
                              .append("200\u70b9\u6298\u5408\u4eba\u6c11\u5e012\u5143,\u662f\u5426\u8d2d\u4e70?")
                              .toString());
                        screen.pushScreen(dialog);
                        return;
                     }

                     ItemScreen dialog = new ItemScreen(27);
                     short[] row = DataLoader.loadRecord(144).table[GameData.data.bytes[2]];
                     StringBuffer buffer = new StringBuffer();
                     buffer.append(DataLoader.getString(8));
                     buffer.append(row[3]);
                     boolean affordable;
                     if (row[3] > GameData.data.ints[9] % 100000000) {
                        if (GameController.screenMode == 7) {
                           buffer.append("\u5b9d\u77f3");
                           affordable = false;
                        } else if (GameController.screenMode == 4) {
                           buffer.append("coins");
                           affordable = false;
                        } else {
                           buffer.append(DataLoader.getString(9));
                           affordable = false;
                        }
                     } else {
                        buffer.append(DataLoader.getString(10));
                        affordable = true;
                     }

                     dialog.setText(buffer.toString());
                     // An unaffordable price outside screen mode 7 sets rows[0][7] to 1044.
                     if (!affordable && GameController.screenMode != 7) {
                        dialog.rows[0][7] = 1044;
                     }

                     screen.pushScreen(dialog);
                     return;
                  }
               } else {
                  if (i == 8) {
                     if (flashTimer == 0) {
                        flashTimer = 10;
                     }

                     return;
                  }

                  // The revive dialog opens only while REVIVE_TIME is above 1 and screen mode is
                  // not 4.
                  if (i == 10) {
                     if (GameData.hero != null && DataUtil.getShortAt(GameData.hero.stats, EffectOverlay.REVIVE_TIME) > 1
                           && GameController.screenMode != 4) {
                        Sound.playSound(109);
                        ItemScreen dialog = new ItemScreen(16);
                        dialog.setText(new StringBuffer().append(DataLoader.getString(59)).toString());
                        dialog.rows[0][7] = 1038;
                        sound.uiLayer.pushScreen(dialog);
                        return;
                     }
                  } else if (i == 11) {
                     screen.dispatcher.handleCommand(30009, null);
                  } else if (i == 12) {
                     screen.dispatcher.handleCommand(1049, null);
                  } else if (i == 13) {
                     Sound.playSound(109);
                     screen.dispatcher.handleCommand(1058, null);
                  } else if (i == 14) {
                     Sound.playSound(109);
                     screen.dispatcher.handleCommand(1057, null);
                  }
               }
            }
         }
      }

      // The tap must lie above the top edge of the skill buttons.
      if (GameData.data.bytes[0] == 2 && DataUtil.getByteAt(GameData.data.bytes, 6) == 0
            && y <= GameManager.viewHeight - slotRects[5][3]) {
         lastTouchTime = System.currentTimeMillis();
         touchX = x;
         touchY = y;
      }
   }

   @Override
   public final void onRelease(int key) {
      if (GameData.data.bytes[0] == 2) {
         GameData.hero.onKey(key);
      }
   }

   /**
    * Handles drags. Over the strip at y 40..80, between x 200 and screenWidth - 200, it scrolls
    * the stage. Elsewhere it pans the stage by the offset from the first drag point, ignoring
    * points over a slot or button.
    */
   @Override
   public final void onDrag(int x, int y) {
      // a drag longer than 250 ms cancels the pending tap
      if (System.currentTimeMillis() - lastTouchTime > 250L && lastTouchTime != 0L) {
         touchX = 0;
         touchY = 0;
      }

      if (!GameManager.scaled) {
         if (GameManager.scaleX != 1) {
            x = GameManager.scaleX * x / 1000;
         }

         if (GameManager.scaleY != 1) {
            y = GameManager.scaleY * y / 1000;
         }
      }

      if (DataUtil.collidesRect(200, 40, GameManager.screenWidth - 400, 40, x, y, 2, 2)) {
         // For example, screenWidth 800, viewWidth 800 and mapWidth 2000 give a 400 px strip and a
         // 160 px thumb. x 300 scrolls to 0, x 500 scrolls to 140 * 2000 / 240 = 1166, and x past
         // 520 scrolls to the end, 1200.
         int thumbWidth = (GameManager.screenWidth - 400) * GameManager.viewWidth / GameData.stage.mapWidth;
         int offset = x - 200 - thumbWidth;
         if (offset < 0) {
            Stage.scrollTo(0, 0, false);
         } else if (x > GameManager.screenWidth - 200 - thumbWidth / 2) {
            Stage.scrollTo(GameData.stage.mapWidth - GameManager.viewWidth, 0, false);
         } else {
            int scrollX = offset * GameData.stage.mapWidth / (GameManager.screenWidth - 400 - thumbWidth);
            // A computed scroll at or beyond mapWidth - viewWidth is not applied.
            if (scrollX < GameData.stage.mapWidth - GameManager.viewWidth) {
               Stage.scrollTo(scrollX, 0, false);
            }
         }
      } else {
         if (GameData.data.bytes[0] == 2 && slotRects != null && dragTarget == null) {
            for (int i = 0; i < 4; i++) {
               if (DataUtil.collidesRect(x, y, 2, 2, slotRects[i][0], slotRects[i][1], slotRects[i][2], slotRects[i][3])) {
                  return;
               }
            }
         }

         if (dragTarget == null) {
            for (int i = 4; i < slotRects.length; i++) {
               if (DataUtil.collidesRect(x, y, 2, 2, slotRects[i][0], slotRects[i][1], slotRects[i][2], slotRects[i][3])) {
                  return;
               }
            }
         }

         // The first point becomes the anchor. dragBy then gets the whole reversed offset from
         // that anchor, not the step since the last event.
         if (dragStartX == -1 && dragStartY == -1) {
            dragStartX = x;
            dragStartY = y;
         } else {
            int dx = -(x - dragStartX);
            int dy = -(y - dragStartY);
            GameData.stage.dragBy(dx, dy);
         }
      }
   }

   /**
    * Handles a key action. When the phase is not 0, or the action is 18, beginWave runs first; if
    * it starts a waiting wave, nothing else happens. Otherwise, in saveState 1 during play with
    * the hero on the field, actions 12, 15 and 18 go to the hero.
    */
   @Override
   public final void onAction(int keyCode) {
      byte action = KeyMap.getAction(keyCode);
      if ((GameData.data.bytes[0] != 0 || action == 18) && !beginWave() && GameController.saveState == 1
            && (action == 12 || action == 15 || action == 18) && GameData.data.bytes[0] == 2
            && DataUtil.getByteAt(GameData.data.bytes, 6) == 0) {
         GameData.hero.applyKey(action);
      }
   }

   /**
    * Per-frame logic. Phase 0 advances sprite 238. Phases 2, 3, 5 and 6 advance the effect
    * sprites, and phase 2 alone runs timers, spawns and summons, only while no messages are
    * queued. Phases 1 and 4 count ints[3] down for the start pause and the result banner.
    */
   @Override
   public final void onUpdate() {
      int index = 0;
      if (GameData.data.ints[9] < 100000000) {
         GameData.data.ints[9] = 100000000;
      }

      // When resultDelay reaches 0 the result starts: ints[3] is reset, bytes[7] records the kind,
      // music stops, a sound plays, and phase 4 begins.
      if (GameData.data.bytes[0] == 5 || GameData.data.bytes[0] == 6) {
         if (resultDelay > 0) {
            resultDelay--;
            if (resultDelay == 0) {
               if (GameController.saveState == 1) {
                  GameData.data.ints[3] = 100;
               } else {
                  GameData.data.ints[3] = 6000;
               }

               if (GameData.data.bytes[0] == 5) {
                  GameData.data.bytes[7] = 0;
               } else {
                  GameData.data.bytes[7] = 2;
               }

               Sound.stopMusic();
               if (GameData.data.bytes[0] == 6) {
                  Sound.playSound(107);
               } else {
                  Sound.playSound(108);
               }

               GameData.data.bytes[0] = 4;
               // Result kind 1 is used for a win when the next wave number would equal
               // Manage_two.lastWave(). isFinalWave compares bytes[2] with the same value.
               if (GameData.data.bytes[7] == 0 && GameData.data.bytes[2] + 1 == Manage_two.lastWave()) {
                  GameData.data.bytes[7] = 1;
               }
            }
         } else {
            // A delay at or below zero counts up instead, and enterResult(false) runs if it
            // reaches zero.
            resultDelay++;
            if (resultDelay == 0) {
               enterResult(false);
            }
         }
      }

      if (GameData.data.bytes[0] == 0) {
         if (skillSprite != null) {
            skillSprite.update();
         }
      } else if (GameData.data.bytes[0] != 1 && GameData.data.bytes[0] != 4) {
         // Play halts while GameData.messages has entries.
         if (GameData.messages == null || GameData.messages.size() <= 0) {
            if (GameData.data.bytes[0] == 2) {
               // reviveCooldown counts down in milliseconds.
               if (reviveCooldown > 0) {
                  reviveCooldown -= GameManager.frameDelay;
                  if (skillEffect != null) {
                     skillEffect.update();
                  }
               }

               GameController.hasPending = true;
               if (GameController.saveState != 1) {
                  synchronized (overlayEffects) {
                     for (int i = 0; i < overlayEffects.size(); i++) {
                        BubbleView bubble = (BubbleView) overlayEffects.elementAt(i);
                        // Bubbles in modes 2 and 3 count frame up to alpha, and others count down
                        // to 0. Reaching either end hides the bubble and removes it. The i-- keeps
                        // the loop on the element that moved into the gap.
                        if (bubble.mode != 2 && bubble.mode != 3) {
                           bubble.frame--;
                           if (bubble.frame <= 0) {
                              bubble.frame = 0;
                              bubble.hidden = 1;
                           }
                        } else {
                           bubble.frame++;
                           if (bubble.frame >= bubble.alpha) {
                              bubble.frame = bubble.alpha;
                              bubble.hidden = 1;
                           }
                        }

                        if (bubble.hidden == 1) {
                           overlayEffects.removeElementAt(i);
                           i--;
                        }
                     }
                  }

                  // income every 10 seconds
                  int period = 10000 / GameManager.frameDelay;
                  // period is a frame count, 200 at a 50 ms interval. The test fires on frames
                  // 199, 399 and so on of ints[2], which is incremented further down. Each tick
                  // adds incomePerTick and starts the 30-frame coin shake drawn in onDraw.
                  if (GameData.data.ints[2] % period == period - 1) {
                     updateIncome();
                     GameData.data.ints[4] += incomePerTick;
                     shakeTimer = 30;
                     Sound.playSound(427);
                  }
               }

               // ints[7] runs down from the value loadWaveTimer set, to -1, where it stays.
               if (GameData.data.ints[7] >= 0) {
                  GameData.data.ints[7] -= GameManager.frameDelay;
                  if (GameData.data.ints[7] < 0) {
                     GameData.data.ints[7] = -1;
                  }
               }

               // In state 2 the player base heals 5 % of MAX_HP once a second, every 20 frames at
               // 50 ms, until full; then the state returns to 0 and WAITING is cleared. State 0
               // moves to 1 and shows sprite 212 when the base falls below half HP.
               if (GameData.data.bytes[5] == 2) {
                  if (GameManager.frameCount % (1000 / GameManager.frameDelay) == 0) {
                     int amount = DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP) * 5 / 100;
                     playerBase.heal(amount);
                  }

                  if (DataUtil.getIntAt(playerBase.values, EffectOverlay.HP)
                        == DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP)) {
                     GameData.data.bytes[5] = 0;
                     DataUtil.setByteAt(playerBase.flags, EffectOverlay.WAITING, (byte) 0);
                  }
               } else if (GameData.data.bytes[5] == 0 && DataUtil.getIntAt(playerBase.values, EffectOverlay.HP)
                     < DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP) / 2 && mainAnimal != null) {
                  Achievement.unlock(18);
                  DataUtil.setFlag(mainAnimal.byteValues, 4, true);
                  Sound.playSound(105);
                  GameData.data.bytes[5] = 1;
               }

               // A failing spawn round is noted in lastError and does not stop the frame.
               try {
                  spawnEnemies();
               } catch (Exception e) {
                  GameManager.lastError = "creatEnemyFigure";
               }

               // Slot cooldowns drop by one per frame, and reaching 0 starts a 10-frame OK flash.
               for (int i = 0; i < 4; i++) {
                  if (GameData.data.shorts[i * 2 + 0] > 0) {
                     GameData.data.shorts[i * 2 + 0]--;
                     if (GameData.data.shorts[i * 2 + 0] <= 0) {
                        slotFlash[i] = 10;
                     }
                  }
               }

               scanMonsters();

               // Timed events count down in frames. At zero, action 1 pushes a tip screen and
               // action 2 a full-screen panel, and the event is removed.
               for (int i = 0; i < timedEvents.size(); i++) {
                  short[] event = (short[]) timedEvents.elementAt(i);
                  if (event[0] > 0) {
                     event[0]--;
                     if (event[0] == 0) {
                        if (event[1] == 1) {
                           TipScreen tip = new TipScreen();
                           tip.onStart();
                           screen.pushScreen(tip);
                        } else if (event[1] == 2) {
                           SpecialPanel panel = new SpecialPanel();
                           int[][] areas = (int[][]) Array.newInstance(int.class, 1, 4);

                           for (int j = 0; j <= 0; j++) {
                              areas[j][0] = 0;
                              areas[j][1] = 0;
                              areas[j][2] = GameManager.screenWidth;
                              areas[j][3] = GameManager.screenHeight;
                           }

                           panel.setup(null, areas);
                           screen.pushScreen(panel);
                        }

                        timedEvents.removeElementAt(i);
                        i--;
                     }
                  }
               }

               // Once ints[6] has gone below 0, the wave ends as time up.
               if (GameData.data.ints[6] < 0) {
                  enterResult(true);
               } else {
                  GameData.data.ints[6] -= GameManager.frameDelay;
                  if (GameController.screenMode == 5) {
                     // In mode 5, ad timing runs on a 420 s cycle. addAdv fires when adTimer
                     // passes 420000 and resets it. removeAdv fires once as it crosses 300000.
                     // adShowing is taken before the addition, so the hide happens only on the
                     // crossing frame.
                     boolean adShowing = adTimer < 300000;
                     if ((adTimer += GameManager.frameDelay) > 420000) {
                        adTimer = 0;
                        System.out.println("\u663e\u793a\u5e7f\u544a");
                        if (GameController.sdkBridge != null) {
                           GameController.sdkBridge.addAdv();
                        }
                     } else if (adTimer >= 300000 && adShowing) {
                        System.out.println("\u5220\u9664\u5e7f\u544a");
                        if (GameController.sdkBridge != null) {
                           GameController.sdkBridge.removeAdv();
                        }
                     }
                  }

                  // Below 120 s and below 60 s one message each is shown, except in saveState 1.
                  // Below 5 s a dialog with rows[0][7] = 1051 opens in every mode.
                  if (GameData.data.ints[6] < 120000) {
                     if (timeStats[1] == 0) {
                        timeStats[1] = 1;
                        if (GameController.saveState != 1) {
                           showMessage(DataLoader.getString(73));
                        }
                     }

                     if (GameData.data.ints[6] < 60000 && timeStats[2] == 0) {
                        timeStats[2] = 1;
                        if (GameController.saveState != 1) {
                           showMessage(DataLoader.getString(74));
                        }
                     }

                     if (GameData.data.ints[6] < 5000 && !warningShown) {
                        warningShown = true;
                        finalWarningShown = true;
                        ItemScreen dialog = new ItemScreen(27);
                        dialog.setText(DataLoader.getString(75));
                        dialog.rows[0][7] = 1051;
                        screen.pushScreen(dialog);
                     }
                  }
               }

               // ints[2] counts playing frames.
               GameData.data.ints[2]++;
               // Auto summon needs bytes[19] at 0 and saveState other than 1. With 30000 ms at 50
               // ms per frame, it fires on frames 599, 1199 and so on of ints[10].
               if (GameController.saveState != 1 && GameData.data.bytes[19] == 0) {
                  int period = summonInterval / GameManager.frameDelay;
                  if (GameData.data.ints[10] % period == period - 1) {
                     autoSummon();
                  }

                  GameData.data.ints[10]++;
               }

               if (bossDelay > 0) {
                  bossDelay--;
               }

               // Achievements 12, 13 and 14 unlock when the hero, while bytes[6] is 0, stands
               // within 150 px of its owner.
               if (GameController.saveState != 1 && DataUtil.getByteAt(GameData.data.bytes, 6) == 0 && GameData.hero != null
                     && GameData.hero.owner != null && DataUtil.abs(GameData.hero.getPosX() - GameData.hero.owner.getPosX()) < 150) {
                  Achievement.unlock(12);
                  Achievement.unlock(13);
                  Achievement.unlock(14);
               }
            }

            // Effect sprites advance even while messages are queued. An exception from one sprite
            // is printed, and the rest still update.
            if (GameController.saveState != 1) {
               for (int i = 0; i < effects.size(); i++) {
                  Entity sprite = (Entity) effects.elementAt(i);
                  if (DataUtil.getBoolAt(sprite.byteValues, 4)) {
                     try {
                        sprite.update();
                     } catch (Exception e) {
                        System.out.println("\u52a8\u753b\u51fa\u9519 -" + sprite.getIndex() + "   " + sprite.getState());
                     }
                  }
               }

               for (; index < extraSprites.size(); index++) {
                  Entity sprite = (Entity) extraSprites.elementAt(index);
                  if (DataUtil.getBoolAt(sprite.byteValues, 4)) {
                     sprite.update();
                  }
               }
            }
         }
      } else {
         // Phases 1 and 4 count ints[3] down by frameDelay.
         GameData.data.ints[3] -= GameManager.frameDelay;
         if (GameData.data.bytes[0] == 4 && (GameData.data.bytes[7] == 0 || GameData.data.bytes[7] == 1)) {
            byte stars = starLevels[GameData.data.bytes[2]];
            // Once ints[3] drops to 2100, a star is revealed every 400 ms, up to the wave's
            // starLevels entry. For example, ints[3] = 1700 allows (2500 - 1700) / 400 = 2.
            int earned = (2500 - GameData.data.ints[3]) / 400;
            if (shownStars < earned && shownStars < stars) {
               shownStars = (byte) earned;
               Sound.playSound(428);
            }
         }

         // Below -240 ms the countdown ends. Phase 4 becomes 3 and shows the dialog for the result
         // kind. Phase 1 becomes 2 and play begins, with achievements for waves 1..4.
         if (GameData.data.ints[3] < -240) {
            if (GameData.data.bytes[0] == 4) {
               GameData.data.bytes[0] = 3;
               if (GameData.data.bytes[7] == 1) {
                  Sound.playSound(112);
                  ItemScreen dialog = new ItemScreen(26);
                  dialog.setText(DataLoader.getString(1));
                  screen.pushScreen(dialog);
                  GameData.data.bytes[5] = 0;
                  GameData.data.bytes[0] = 3;
               } else if (GameData.data.bytes[7] == 0) {
                  // For a won wave, the total is the base score from column 0 of record 144, minus
                  // the base's lost HP share of it, plus the seconds left. saveState 1 also
                  // subtracts 20 per hero death, and the total is floored at 0. For example, a
                  // base of 1000 with 100 of 500 HP lost and 90 s left gives 1000 - 200 + 90 =
                  // 890.
                  short[] row = DataLoader.loadRecord(144).table[GameData.data.bytes[2]];
                  int seconds = GameData.data.ints[2] * GameManager.frameDelay / 1000;
                  int[] score = new int[5];
                  score[1] = row[0];
                  if (seconds != 0) {
                     int hp = DataUtil.getIntAt(playerBase.values, EffectOverlay.HP);
                     int maxHp = DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP);
                     int total = row[0] + -heroDeaths * 20 - (maxHp - hp);
                     score[0] = total <= 0 ? 0 : total;
                     score[2] = 0;
                     score[3] = heroDeaths * 20;
                     score[4] = maxHp - hp;
                  }

                  ResultScreen result = new ResultScreen();
                  int hp = DataUtil.getIntAt(playerBase.values, EffectOverlay.HP);
                  int maxHp = DataUtil.getIntAt(playerBase.values, EffectOverlay.MAX_HP);
                  int lostScore = score[1] * (maxHp - hp) / maxHp;
                  result.rows[0][0] = score[1];
                  result.rows[1][0] = maxHp - hp;
                  result.rows[2][0] = GameData.data.ints[6] / 1000;
                  if (GameController.saveState == 1) {
                     result.rows[3][0] = score[1] - lostScore - heroDeaths * 20 + result.rows[2][0];
                  } else {
                     result.rows[3][0] = score[1] - lostScore + result.rows[2][0];
                  }

                  if (result.rows[3][0] < 0) {
                     result.rows[3][0] = 0;
                  }

                  // ints[8] keeps the total.
                  GameData.data.ints[8] = result.rows[3][0];
                  if (GameController.saveState == 1) {
                     StringBuffer buffer = new StringBuffer();
                     buffer.append(TextBox.messagePrefix);
                     buffer.append('\u0012');
                     if (GameData.data.bytes[2] >= 28) {
                        buffer.append("\u6e38\u620f\u5df2\u5168\u90e8\u901a\u5173=").append(result.rows[0][0]).append("\n");
                     } else {
                        buffer.append("\u901a\u5173=").append(result.rows[0][0]).append("\n");
                     }

                     buffer.append("\u6211\u65b9\u57fa\u5730\u635f\u5931\u751f\u547d=").append(result.rows[1][0]).append("\n");
                     buffer.append("\u82f1\u96c4\u6b7b\u4ea1\u6b21\u6570=").append(heroDeaths).append("\n");
                     buffer.append("\u603b\u5171\u5f97\u5206=").append(score[1] - lostScore - heroDeaths * 20 + result.rows[2][0]).append("\n");
                     buffer.append("\u5956\u52b1\u91d1\u5e01=500");
                     if (GameData.data.bytes[2] >= 28) {
                        screen.showDialog("\u5168\u90e8\u80dc\u5229!", buffer.toString(),
                              new String[]{"\u8fd4\u56de\u83dc\u5355"}, new short[]{3200});
                     } else if (GameData.data.bytes[2] == 4) {
                        screen.showDialog("\u606d\u559c\u8fc7\u5173!", buffer.toString(),
                              new String[]{"\u4e0b\u4e00\u5173"}, new short[]{3124});
                     } else {
                        screen.showDialog("\u606d\u559c\u8fc7\u5173!", buffer.toString(),
                              new String[]{"\u4e0b\u4e00\u5173"}, new short[]{3120});
                     }

                     int baseScore = score[1] - lostScore - heroDeaths * 20;
                     lastReward = result.rows[2][0] + baseScore;
                  } else {
                     // saveState 0 adds 1 to ints[9] and shows the result screen.
                     GameData.data.ints[9]++;
                     result.onStart();
                     screen.pushScreen(result);
                  }
               } else if (GameData.data.bytes[7] == 2 || GameData.data.bytes[7] == 3) {
                  // For a lost wave, saveState 1 shows a dialog with action 3012. Otherwise an
                  // ItemScreen 25 with rows[0][7] = 1008 shows string 64 for time up or string 0
                  // for a lost base.
                  if (GameController.saveState == 1) {
                     StringBuffer buffer = new StringBuffer().append(TextBox.messagePrefix).append('\u0012')
                           .append("\u5f88\u9057\u61be!\u6211\u4eec\u5931\u8d25\u4e86,\u6211\u4eec\u7684\u5bb6\u56ed\u88ab\u602a\u7269\u8df5\u8e0f,\u8fd9\u91cc\u7684\u571f\u5730\u5c06\u4e0d\u518d\u5c5e\u4e8e\u6211\u4eec.");
                     screen.showDialog("\u6211\u4eec\u5931\u8d25\u4e86!", buffer.toString(),
                           new String[]{"\u9000\u51fa\u6218\u5f79"}, new short[]{3012});
                  } else {
                     ItemScreen dialog = new ItemScreen(25);
                     String text = DataLoader.getString(0);
                     dialog.setText(GameData.data.bytes[7] == 3 ? DataLoader.getString(64) : text);
                     dialog.rows[0][7] = 1008;
                     screen.pushScreen(dialog);
                  }

                  GameData.data.bytes[5] = 0;
                  GameData.data.bytes[0] = 3;
               }
            } else {
               if (GameData.data.bytes[2] == 1) {
                  Achievement.unlock(1);
                  GameData.levelRecords.size();
               } else if (GameData.data.bytes[2] == 2) {
                  Achievement.unlock(5);
               } else if (GameData.data.bytes[2] == 3) {
                  Achievement.unlock(6);
               } else if (GameData.data.bytes[2] == 4) {
                  Achievement.unlock(7);
               }

               GameData.data.bytes[0] = 2;
            }
         }
      }
   }

   /**
    * Starts a battle session. It creates fresh 30-entry GameData arrays and the grid, uses three
    * lanes in saveState 1, and sets the start wave with its starting gold. It also adds the
    * offsets to the balances and upgrade counters, and in saveState 0 creates the effect sprites.
    */
   @Override
   public final void onStart() {
      timedEvents = new Vector();
      Stage.fastMode = true;
      GameData.data.bytes = new byte[30];
      GameData.data.shorts = new short[30];
      GameData.data.ints = new int[30];
      GameData.data.grid = (byte[][]) Array.newInstance(byte.class, 5, 10);
      starLevels = new byte[100];
      if (GameController.saveState == 1) {
         spawnOrder = new byte[]{2, 1, 3};
      }

      GameData.data.bytes[2] = (byte) startLevel;
      // Starting gold is column 2 of record 144 at the start wave's row.
      short[] row = DataLoader.loadRecord(144).table[GameData.data.bytes[2]];
      GameData.data.ints[4] = row[2];
      if (GameController.saveState == 0) {
         // counters carry an offset so that zero values can be told apart from unset ones
         GameData.data.ints[4] += 100000000;
         GameData.data.ints[9] += 100000000;
         GameData.data.shorts[10] += 10000;
         GameData.data.shorts[11] += 10000;
         GameData.data.shorts[12] += 10000;
         GameData.data.shorts[13] += 10000;
         GameData.data.shorts[16] += 10000;
         GameData.data.shorts[17] += 10000;
         GameData.data.shorts[18] += 10000;
         GameData.data.shorts[19] += 10000;
         GameData.data.shorts[28] += 10000;
      }

      // shorts[20] gets its offset in every mode.
      GameData.data.shorts[20] += 10000;
      if (GameController.saveState == 0) {
         // createSprite(212) sets mainAnimal, which onDraw needs for slotRects[9]. It is then
         // hidden until onUpdate shows it.
         createSprite(212);
         createSprite(215);
         createSprite(217);
         createSprite(266);
         createSprite(267);
         createSprite(238);
         createSprite(245);
         createSprite(247);
         createSprite(253);
         DataUtil.setFlag(mainAnimal.byteValues, 4, false);
         if (GameManager.availableMemory != 0 && GameManager.availableMemory != 11) {
            hasOverflow = true;
         }
      }

      // With shorts[28] at level 0, incomePerTick takes column 9 of row 0.
      updateIncome();
   }

   /**
    * Applies a pending tap on release. With the hero awake, a tap above the skill buttons whose
    * world y lies in the walking band sends the hero to that world x on its current row.
    */
   @Override
   public final void onTouchUp() {
      // touchX and touchY hold a tap recorded by onPress. onDrag sets them to 0 to cancel it, and
      // the release uses it up, so a zero in either means no tap.
      if (touchX != 0 && touchY != 0) {
         int x = touchX;
         int y = touchY;
         if (GameData.hero != null && DataUtil.getByteAt(GameData.hero.flags, EffectOverlay.SLEEPING) == 0) {
            if (y <= slotRects[4][1]) {
               int worldX = Stage.getScrollX() + x;
               int heroY = GameData.hero.getPosY();
               int worldY = y + Stage.getScrollY();
               // The band is world y 300..450 with soundOn and 100..280 without. Hero states
               // 10..12 refuse the move, as does a non-zero checkMove.
               if ((GameController.soundOn ? worldY >= 300 && worldY <= 450 : worldY >= 100 && worldY <= 280)
                     && (GameData.hero.getState() < 10 || GameData.hero.getState() > 12)
                     && GameData.stage.checkMove(GameData.hero, worldX, heroY) == 0) {
                  // A tap to the right uses MOVE_STATE 0. A tap to the left uses MOVE_STATE 100
                  // and also ends in state 0.
                  if (worldX > GameData.hero.getPosX()) {
                     GameData.hero.setState((byte) 0);
                     DataUtil.setShortAt(GameData.hero.stats, EffectOverlay.MOVE_STATE, (short) 0);
                  } else {
                     GameData.hero.setState((byte) 1);
                     DataUtil.setShortAt(GameData.hero.stats, EffectOverlay.MOVE_STATE, (short) 100);
                     GameData.hero.setState((byte) 0);
                  }

                  GameData.hero.refresh();
                  DataUtil.setByteAt(GameData.hero.flags, EffectOverlay.ATTACKING, (byte) 0);
                  GameData.hero.updateStatus();
                  // The target is stored in world coordinates.
                  DataUtil.setIntAt(GameData.hero.values, EffectOverlay.TARGET_X, x + Stage.getScrollX());
                  DataUtil.setIntAt(GameData.hero.values, EffectOverlay.TARGET_Y, GameData.hero.getPosY());
                  moveMarkerTimer = 110;
               }
            }
         }
      }

      // Drag state and the tap are reset on every release, tap or not.
      touchX = 0;
      touchY = 0;
      dragStartX = -1;
      dragStartY = -1;
      dragMode = -1;
      // endDrag closes any stage drag begun in onDrag.
      GameData.stage.endDrag();
   }

   /**
    * Moves a waiting wave from phase 0 to phase 1 with ints[3] at 0, and returns true; any other
    * phase returns false. onUpdate then counts ints[3] below -240 ms, 5 frames at 50 ms, before
    * play starts.
    */
   @Override
   public final boolean beginWave() {
      boolean started = true;
      if (GameData.data.bytes[0] == 0) {
         GameData.data.bytes[0] = 1;
         GameData.data.ints[3] = 0;
      } else {
         started = false;
      }

      return started;
   }

   /**
    * Exit is allowed when the screen is not busy or the wave is done in phase 3.
    */
   @Override
   public final boolean canExit() {
      return !screen.isBusy() || GameData.data.bytes[0] == 3;
   }

   /**
    * Empties the stage's unit and sprite lists.
    */
   @Override
   public final void onClear() {
      GameData.stage.units.removeAllElements();
      GameData.stage.sprites.removeAllElements();
   }

   @Override
   public final void onTick() {
   }

   /**
    * True only in phase 2.
    */
   @Override
   public final boolean isPlaying() {
      return GameData.data.bytes[0] == 2;
   }

   @Override
   public final void playStart() {
      Sound.playSound(2);
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void onShow() {
   }
}
