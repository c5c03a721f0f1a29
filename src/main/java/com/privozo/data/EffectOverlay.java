/*
 * Holds one battle unit's state in parallel arrays and runs its frame logic: update counts down
 * skill cooldowns, picks or keeps a target, walks toward it and strikes it, while hit applies
 * damage and starts death. The rules object figureImpl is told of spawns, fights entered, hits,
 * deaths and finished actions, and may change the arrays in between. Death plays sprite state 9,
 * and GameData.restart is called either at once, without a dying animation, or from onLoopEnd when
 * that animation ends. A template is applied with load, then rebuild scales it to the level and
 * refresh makes the sprite.
 */
package com.privozo.data;

import com.privozo.data.com.FigureData;
import com.privozo.engine.AnimatedEntity;
import com.privozo.engine.Entity;
import com.privozo.game.GameData;
import com.privozo.game.MyGame;
import com.privozo.util.Graphics;

import java.util.Vector;

/**
 * A battle unit: a base, the hero, a summoned ally or an enemy. Its numbers live in three arrays
 * indexed by the constants below: flags (bytes), stats (shorts) and values (ints). bytes and ints
 * keep the template's own level-1 values, which rebuild scales by LEVEL. owner is the unit it
 * fights and sprite its picture, drawn with its feet at (x, y).
 */
public class EffectOverlay {
   /** The game's unit rules, loaded by name at start. */
   public static FigureData figureImpl = null;

   // flags
   public static final byte BONUS_STAT = 0;
   /** 1 marks a base. */
   public static final byte STATUS = 1;
   /** 2 marks the enemy base. */
   public static final byte ROLE = 2;
   /** The side: 1 the player's, 2 the enemy's. */
   public static final byte TYPE = 3;
   /** Off the field: nobody targets it. */
   public static final byte SLEEPING = 4;
   /** The lane, 0..4. */
   public static final byte GROUP = 5;
   /** Takes no part any more: neither acts nor is hit. */
   public static final byte BLOCKED = 6;
   public static final byte BOSS = 7;
   public static final byte WAITING = 8;
   public static final byte VISIBLE = 9;
   /** 1 while the unit has a target. */
   public static final byte ATTACK_MODE = 10;
   /** 1 while an attack runs. */
   public static final byte ATTACKING = 11;
   public static final byte MOVE_MODE = 12;
   public static final byte SPAWN_MODE = 13;
   /** The skill class. */
   public static final byte EXTRA_STATE = 14;
   public static final byte CONTROLLED = 15;
   /** 0 alive; set when health runs out. */
   public static final byte DEATH_STATE = 16;
   /** 3: the unit blasts its neighbours when it dies. */
   public static final byte DEATH_TYPE = 17;
   /** Percent chance that a hit stuns. */
   public static final byte STUN_CHANCE = 18;
   public static final byte STUN_RESIST = 19;
   /** The running action; 13 while fighting a target in reach. */
   public static final byte ACTION_FLAG = 20;
   public static final int FLAG_COUNT = 21;

   // stats
   public static final byte LEVEL = 0;
   /** The template id. */
   public static final byte TYPE_ID = 1;
   /** The kind: 1..4 allies, 5 the hero, 6..10 bosses, 16..20 enemies. */
   public static final byte KEY_TYPE = 2;
   public static final byte TEAM = 3;
   public static final byte TARGET_SLOT = 4;
   /** Minimap marker image, -1 none. */
   public static final byte ICON_ID = 5;
   /** Sprite index for Entity.create. */
   public static final byte SPRITE = 6;
   /** Pixels per frame. */
   public static final byte SPEED = 7;
   /** Attack reach in pixels. */
   public static final byte RANGE = 8;
   /** Frames between attacks. */
   public static final byte ATTACK_TIME = 9;
   public static final byte ATTACK_TIMER = 10;
   /** Percent that health and damage grow per level above 1. */
   public static final byte GROWTH = 11;
   /** Seconds until the hero revives. */
   public static final byte REVIVE_BASE = 12;
   /** Frames left until the hero revives. */
   public static final byte REVIVE_TIME = 13;
   /** 0 facing right, 100 facing left. */
   public static final byte MOVE_STATE = 14;
   public static final byte ANIMATION = 15;
   public static final byte KEY_COST = 16;
   public static final int STAT_COUNT = 17;

   // values
   public static final byte DAMAGE = 0;
   public static final byte HP = 1;
   public static final byte ID = 2;
   public static final byte MAX_HP = 3;
   public static final byte EXTRA_STAT = 4;
   /** Where the hero walks to; 0, 0 for nowhere. */
   public static final byte TARGET_X = 5;
   public static final byte TARGET_Y = 6;
   public static final byte LIFE = 7;
   public static final byte MAX_VAL = 8;
   public static final byte EXP_REWARD = 9;
   public static final byte EXP = 10;
   public static final byte ALPHA = 11;
   public static final int VALUE_COUNT = 12;

   /** values index of the alpha a sprite is drawn with (0: opaque). */
   public static int alphaIndex = ALPHA;
   public static byte MODE_TYPE = 0;
   public static final byte MODE_NORMAL = 0;

   /**
    * The live flags the battle changes; bytes below keeps the template's copy.
    */
   public byte[] flags = new byte[FLAG_COUNT];
   public short[] stats = new short[STAT_COUNT];
   /**
    * The live values, scaled by rebuild; ints keeps the unscaled template copy they are computed
    * from.
    */
   public int[] values = new int[VALUE_COUNT];
   public byte[] bytes = new byte[FLAG_COUNT];
   public int[] ints = new int[VALUE_COUNT];
   /** Progress entries: the skills. */
   public Vector skills = new Vector();
   /**
    * Replaced with an empty list on every init.
    */
   public Vector hpHistory = new Vector();
   /** The unit this one fights. */
   public EffectOverlay owner = null;
   public Entity sprite = null;
   public int x = 0;
   public int y = 0;

   /**
    * Copies into a new array of exactly size: longer sources are cut, shorter or null ones padded
    * with zeros, so every index below size is valid.
    */
   private static byte[] fit(byte[] source, int size) {
      byte[] result = new byte[size];
      if (source != null) {
         System.arraycopy(source, 0, result, 0, Math.min(size, source.length));
      }
      return result;
   }

   private static short[] fit(short[] source, int size) {
      short[] result = new short[size];
      if (source != null) {
         System.arraycopy(source, 0, result, 0, Math.min(size, source.length));
      }
      return result;
   }

   private static int[] fit(int[] source, int size) {
      int[] result = new int[size];
      if (source != null) {
         System.arraycopy(source, 0, result, 0, Math.min(size, source.length));
      }
      return result;
   }

   /** Takes a unit template's arrays; the unit starts at full health. */
   public void load(DataRecord template) {
      // flags and bytes get separate copies of the same template bytes, as do values and ints, so
      // battle changes to the live arrays leave the template copy intact.
      flags = fit(template.bytes, FLAG_COUNT);
      stats = fit(template.shorts, STAT_COUNT);
      values = fit(template.ints, VALUE_COUNT);
      bytes = fit(template.bytes, FLAG_COUNT);
      ints = fit(template.ints, VALUE_COUNT);
      // A template without a level starts at level 1.
      if (stats[LEVEL] < 1) {
         stats[LEVEL] = 1;
      }
      // Health is filled from the template's unscaled maximum; rebuild then keeps this full share
      // when it scales.
      values[HP] = values[MAX_HP];
   }

   /**
    * Scales the template's health, damage and reward to LEVEL (the 10000 offset removed), keeping
    * the share of health left; resets the stats rewards add to; makes the sprite; refills an empty
    * skill list.
    */
   public void rebuild(DataRecord template) {
      if (template != null) {
         bytes = fit(template.bytes, FLAG_COUNT);
         ints = fit(template.ints, VALUE_COUNT);
      }
      // Levels may carry an offset of 10000; only the remainder counts, so stats level 10003 is
      // level 3.
      int level = Math.max(1, stats[LEVEL] % 10000);
      // Linear growth: at level 5 with GROWTH 20, percent is 100 + 4 * 20 = 180.
      int percent = 100 + (level - 1) * stats[GROWTH];
      int oldMax = values[MAX_HP];
      int oldHp = values[HP];
      // Integer division truncates: template max health 55 at 180 percent gives 99.
      values[MAX_HP] = ints[MAX_HP] * percent / 100;
      values[DAMAGE] = ints[DAMAGE] * percent / 100;
      values[EXP_REWARD] = ints[EXP_REWARD] * percent / 100;
      values[EXTRA_STAT] = ints[EXTRA_STAT];
      values[MAX_VAL] = ints[MAX_VAL];
      // Health keeps its share of the old maximum, computed in long so oldHp times the new maximum
      // cannot overflow: 50 of 100 becomes 90 of 180. With no old maximum the unit starts full.
      values[HP] = oldMax > 0 ? (int) ((long) oldHp * values[MAX_HP] / oldMax) : values[MAX_HP];
      flags[BONUS_STAT] = bytes[BONUS_STAT];
      // A sprite of another index is dropped and refresh makes the right one; a sprite of the same
      // index keeps its animation.
      if (sprite == null || sprite.getIndex() != stats[SPRITE]) {
         sprite = null;
         refresh();
      }
      // Skills already held are kept, so a level change does not replace them here.
      if (skills.isEmpty()) {
         MyGame.refreshSkills(this, true);
      }
   }

   /** Shows a pack's unit: the template named by TYPE_ID, at full health. */
   public void recalculate() {
      // KEY_TYPE is saved across the template load because fillUnit overwrites all the stats, so
      // the kind set on this unit survives.
      short kind = stats[KEY_TYPE];
      DataLoader.fillUnit(this, DataLoader.getUnitTemplate(stats[TYPE_ID]));
      stats[KEY_TYPE] = kind;
      DataLoader.prepareSprite(this);
      // init after the rebuild fills health to the scaled maximum and clears the fight state.
      init();
   }

   /** A new unit of the same template and level, with its own sprite and skills still to make. */
   public EffectOverlay copy() {
      EffectOverlay unit = new EffectOverlay();
      // Cloned so that neither unit's later changes reach the other; owner and hpHistory also
      // start empty.
      unit.flags = flags.clone();
      unit.stats = stats.clone();
      unit.values = values.clone();
      unit.bytes = bytes.clone();
      unit.ints = ints.clone();
      unit.x = x;
      unit.y = y;
      return unit;
   }

   /** A fresh life: full health, no target, nothing running. */
   public void init() {
      hpHistory = new Vector();
      owner = null;
      // Unlike clearState, this zeroes ACTION_FLAG without telling figureImpl, so the rules get no
      // onFinish for an action cut off here.
      flags[DEATH_STATE] = 0;
      flags[ATTACK_MODE] = 0;
      flags[ATTACKING] = 0;
      flags[ACTION_FLAG] = 0;
      stats[ATTACK_TIMER] = 0;
      stats[REVIVE_TIME] = 0;
      values[HP] = values[MAX_HP];
   }

   /** init, also clearing the flags a battle sets on a unit. */
   public void reset() {
      // These flags survive init, so reset clears them before calling it.
      flags[CONTROLLED] = 0;
      flags[SLEEPING] = 0;
      flags[BLOCKED] = 0;
      flags[WAITING] = 0;
      values[TARGET_X] = 0;
      values[TARGET_Y] = 0;
      init();
   }

   /** Enters the field: full health, standing, and the rules' spawn hook. */
   public void start() {
      // Unlike init, the target and ATTACK_MODE are kept, and the sprite goes to state 0 before
      // the rules' spawn hook runs.
      flags[DEATH_STATE] = 0;
      stats[ATTACK_TIMER] = 0;
      stats[REVIVE_TIME] = 0;
      values[HP] = values[MAX_HP];
      setState((byte) 0);
      if (figureImpl != null) {
         figureImpl.onSpawn(this);
      }
   }

   /** Ends what the unit is doing: no target, no walk, no action. */
   public void finish() {
      clearState();
      values[TARGET_X] = 0;
      values[TARGET_Y] = 0;
   }

   public void activate() {
      // Clears the two flags that keep a unit out of targeting and sets it visible; health and
      // state are left alone.
      flags[BLOCKED] = 0;
      flags[SLEEPING] = 0;
      flags[VISIBLE] = 1;
   }

   /** Puts the sprite, made when missing, on the unit's place and facing. */
   public void refresh() {
      // A sprite index of 0 or below means no sprite; create and attach happen once per sprite,
      // and later calls only move it.
      if (sprite == null && stats[SPRITE] > 0) {
         sprite = Entity.create(stats[SPRITE]);
         sprite.attach(this, (short) -1);
      }
      if (sprite != null) {
         sprite.setPosition(x, y);
         // MOVE_STATE 100 is drawn as direction 1, any other value as 0.
         sprite.setDirection(stats[MOVE_STATE] == 100 ? (byte) 1 : (byte) 0);
      }
   }

   /** A new walk drops the target and the action. */
   public void updateStatus() {
      clearState();
      setState((byte) 0);
   }

   public void clearState() {
      // The target and attack flags go first; the rules get onFinish only when an action was
      // running, and before ACTION_FLAG is zeroed, so they can still read it.
      owner = null;
      flags[ATTACK_MODE] = 0;
      flags[ATTACKING] = 0;
      if (flags[ACTION_FLAG] != 0) {
         if (figureImpl != null) {
            figureImpl.onFinish(this);
         }
         flags[ACTION_FLAG] = 0;
      }
   }

   public void attach(EffectOverlay target) {
      owner = target;
      // ATTACK_MODE follows whether there is a target, so attach(null) also leaves attack mode.
      flags[ATTACK_MODE] = (byte) (target != null ? 1 : 0);
   }

   public void setAction(byte action) {
      flags[ACTION_FLAG] = action;
   }

   public int getType() {
      return flags[TYPE];
   }

   public int getKind() {
      return stats[KEY_TYPE];
   }

   public int getPosX() {
      return x;
   }

   public int getPosY() {
      return y;
   }

   public void setX(int x) {
      this.x = x;
      refresh();
   }

   public void setY(int y) {
      this.y = y;
      refresh();
   }

   public int getWidth() {
      // Without a sprite the unit has zero size, so reach is measured to its centre.
      return sprite != null ? sprite.getBoundsWidth() : 0;
   }

   public int getHeight() {
      return sprite != null ? sprite.getBoundsHeight() : 0;
   }

   /** How far above the feet things are shown over the unit. */
   public int getOffsetY() {
      return getHeight();
   }

   public byte getState() {
      return sprite != null ? sprite.getState() : 0;
   }

   private boolean hasAnim(int state) {
      if (!(sprite instanceof AnimatedEntity)) {
         return false;
      }
      SpriteData data = ((AnimatedEntity) sprite).animData;
      // An animation needs at least two numbers, a frame and its ticks, to count as playable.
      return data != null && state >= 0 && state < data.animations.length && data.animations[state] != null
            && data.animations[state].length >= 2;
   }

   /**
    * Plays state on the sprite. State 9 is dying: without a dying animation the unit leaves the
    * field at once, otherwise when the animation ends.
    */
   public void setState(byte state) {
      // A state without an animation leaves the sprite as it is, except for dying.
      if (hasAnim(state)) {
         sprite.reset(state);
      } else if (state == 9 && GameData.stage.units.indexOf(this) != -1) {
         GameData.restart(this);
      }
   }

   public void setAnimation(int animation) {
      // The number is kept even when the sprite has no such animation.
      stats[ANIMATION] = (short) animation;
      if (hasAnim(animation)) {
         sprite.reset((byte) animation);
      }
   }

   public void heal(int amount) {
      // Health never rises above MAX_HP.
      values[HP] = Math.min(values[MAX_HP], values[HP] + amount);
   }

   public boolean isAlive() {
      // A linear search of the stage units, so a unit no longer listed counts as dead.
      return flags[DEATH_STATE] == 0 && flags[BLOCKED] == 0 && GameData.stage.units.indexOf(this) != -1;
   }

   /** Takes damage (below 100000000) from by; at no health left the unit dies. */
   public void hit(EffectOverlay by, int damage) {
      // Dead or blocked units, and every unit while the rules report blocked, take no damage and
      // trigger no hooks.
      if (flags[DEATH_STATE] != 0 || flags[BLOCKED] != 0 || (figureImpl != null && figureImpl.isBlocked())) {
         return;
      }
      // Only the remainder below 100000000 is taken off, while onHit gets the full number: damage
      // 100000250 takes off 250. Health stops at 0.
      values[HP] = Math.max(0, values[HP] - damage % 100000000);
      if (figureImpl != null) {
         figureImpl.onHit(by, this, damage);
      }
      if (values[HP] <= 0 && flags[DEATH_STATE] == 0) {
         if (figureImpl != null) {
            // If the rules set DEATH_STATE in onDeath, the default death below, with its state 9,
            // is skipped.
            figureImpl.onDeath(this, by);
         }
         if (flags[DEATH_STATE] == 0) {
            flags[DEATH_STATE] = 1;
            setState((byte) 9);
         }
      }
   }

   /** The nearest living unit of the other side within reach, or null. */
   public EffectOverlay findOpponent(int reach) {
      EffectOverlay best = null;
      int nearest = Integer.MAX_VALUE;
      Vector units = GameData.stage.units;
      for (int i = 0; i < units.size(); i++) {
         EffectOverlay other = (EffectOverlay) units.elementAt(i);
         // Measured to the near edge of the other unit, half its width closer: one 100 pixels away
         // and 40 wide counts as 80.
         int distance = Math.abs(other.x - x) - other.getWidth() / 2;
         // Only units of another TYPE count; a strictly smaller distance is needed to win, so of
         // two at the same distance the earlier in the stage list is kept.
         if (other.getType() != getType() && other.flags[DEATH_STATE] == 0 && other.flags[BLOCKED] == 0
               && other.flags[SLEEPING] == 0 && distance <= reach && distance < nearest) {
            nearest = distance;
            best = other;
         }
      }
      return best;
   }

   private void walkTo(int targetX, int targetY) {
      // A speed below 1 still moves one pixel a frame.
      int speed = Math.max(1, stats[SPEED]);
      int dx = targetX - x;
      int dy = targetY - y;
      if (dx != 0) {
         // Facing changes only with horizontal movement; a purely vertical walk keeps the last
         // facing.
         stats[MOVE_STATE] = (short) (dx < 0 ? 100 : 0);
      }
      // Each axis moves at most speed pixels and lands exactly on the target when closer: x 10 to
      // 13 at speed 5 takes one step of 3.
      x += Math.abs(dx) <= speed ? dx : (dx < 0 ? -speed : speed);
      y += Math.abs(dy) <= speed ? dy : (dy < 0 ? -speed : speed);
      refresh();
   }

   private void attack(EffectOverlay target) {
      flags[ATTACKING] = 1;
      // The timer is set with the strike and counted down in update, so the next strike waits
      // ATTACK_TIME frames, at least 1.
      stats[ATTACK_TIMER] = (short) Math.max(1, stats[ATTACK_TIME]);
      setState((byte) 7);
      // The rules may compute the damage; without them the unit's DAMAGE value is used.
      target.hit(this, figureImpl != null ? figureImpl.getDamage(this) : values[DAMAGE]);
   }

   /** Fires the unit's skills that answer event. */
   public void sendEvent(int event, Calc calc) {
      for (int i = 0; i < skills.size(); i++) {
         Progress skill = (Progress) skills.elementAt(i);
         // getAmount entry 4 of the skill's current level names the event it answers; the skill
         // fires only when its cooldown levels[0] is 0 or below, and event 0 never fires anything.
         if (event != 0 && Progress.getAmount(skill, skill.getLevel(), (byte) 4) == event && skill.levels[0] <= 0) {
            // Entries 0 and 1 of the same level become the effect passed to Skills.apply.
            Skills.apply(this, (byte) Progress.getAmount(skill, skill.getLevel(), (byte) 0),
                  Progress.getAmount(skill, skill.getLevel(), (byte) 1));
            // levels[1] is the cooldown length that restarts the countdown update runs.
            skill.levels[0] = skill.levels[1];
         }
      }
   }

   /**
    * One frame on the field. The hero walks to TARGET_X, TARGET_Y when set; otherwise the unit
    * walks to owner and strikes it every ATTACK_TIME frames once in reach. Bases and the hero pick
    * the nearest opponent in reach themselves. Stunned (6), striking (7) and casting (10..12)
    * units wait for their animation.
    */
   public void update() {
      // Cooldowns count down every frame, even while the unit is dead, stunned or blocked.
      for (int i = 0; i < skills.size(); i++) {
         Progress skill = (Progress) skills.elementAt(i);
         if (skill.levels[0] > 0) {
            skill.levels[0]--;
         }
      }
      if (stats[ATTACK_TIMER] > 0) {
         stats[ATTACK_TIMER]--;
      }
      byte state = getState();
      // States 6, 7 and 10..12 are left to their animation; onLoopEnd returns them to standing.
      if (flags[DEATH_STATE] == 0 && flags[BLOCKED] == 0 && state != 6 && state != 7 && (state < 10 || state > 12)) {
         // Only the hero walks to a target point; on any other unit a point that is set is
         // ignored.
         if (this == GameData.hero && (values[TARGET_X] != 0 || values[TARGET_Y] != 0)) {
            walkTo(values[TARGET_X], values[TARGET_Y]);
            // On arrival the point is cleared; a point of 0, 0 is never walked to, because it
            // means no point.
            if (x == values[TARGET_X] && y == values[TARGET_Y]) {
               values[TARGET_X] = 0;
               values[TARGET_Y] = 0;
               if (figureImpl != null) {
                  figureImpl.onRelease(this);
               }
            }
         } else {
            // Bases and the hero retarget every frame to the nearest opponent in reach; other
            // units keep their owner until it is no longer alive.
            if (flags[STATUS] == 1 || this == GameData.hero) {
               attach(findOpponent(stats[RANGE]));
            } else if (owner != null && !owner.isAlive()) {
               attach(null);
            }
            EffectOverlay target = owner;
            if (target != null) {
               // The same reach test as findOpponent: the distance less half the target's width,
               // against RANGE.
               if (Math.abs(target.x - x) - target.getWidth() / 2 > stats[RANGE]) {
                  // Moving out of reach ends a running action through the rules, then the target
                  // is set again because clearState dropped it.
                  if (flags[ACTION_FLAG] != 0) {
                     clearState();
                     attach(target);
                  }
                  if (stats[SPEED] > 0) {
                     // Only x is chased; the unit keeps its own y.
                     walkTo(target.x, y);
                  }
               } else {
                  // Action 13 marks fighting in reach, so onEnter fires once per engagement rather
                  // than every frame.
                  if (flags[ACTION_FLAG] == 0) {
                     setAction((byte) 13);
                     if (figureImpl != null) {
                        figureImpl.onEnter(this);
                     }
                  }
                  if (target.x != x) {
                     stats[MOVE_STATE] = (short) (target.x < x ? 100 : 0);
                     refresh();
                  }
                  // The timer was already counted down this frame, so the strike comes on the
                  // frame it reaches 0.
                  if (stats[ATTACK_TIMER] <= 0) {
                     attack(target);
                  }
               }
            } else if (flags[ACTION_FLAG] != 0) {
               clearState();
            }
         }
      }
      if (sprite != null) {
         // A state with no animation falls back to standing, and the sprite only advances when its
         // state is playable, so a sprite without a standing animation stays still.
         if (!hasAnim(sprite.getState())) {
            sprite.reset((byte) 0);
         }
         if (hasAnim(sprite.getState())) {
            sprite.update();
         }
      }
   }

   /** Draws the sprite with the unit's feet at x, y. */
   public void draw(Graphics g, int x, int y) {
      if (sprite != null) {
         // The x, y passed in are used, not the unit's own, so the caller decides the screen
         // place.
         sprite.drawWithData(g, x, y, stats[MOVE_STATE] == 100 ? (byte) 1 : (byte) 0, this);
      }
   }

   /** Draws what the rules show over the unit, such as its health bar. */
   public void drawOverlay(Graphics g, int x, int y) {
      if (figureImpl != null) {
         figureImpl.onDrawHud(g, this, x, y);
      }
   }

   /** The hero under keys: 12 walks left, 15 right, 18 strikes the nearest opponent in reach. */
   public void applyKey(byte action) {
      if (action == 12 || action == 15) {
         // Each press sets a point 60 pixels aside, kept at least 1 so it never reads as no point:
         // from x 40, left gives 1 rather than -20.
         values[TARGET_X] = Math.max(1, x + (action == 12 ? -60 : 60));
         values[TARGET_Y] = y;
      } else if (action == 18 && stats[ATTACK_TIMER] <= 0) {
         EffectOverlay target = findOpponent(stats[RANGE]);
         if (target != null) {
            attack(target);
         }
      }
   }

   /** A released key stops the hero's walk. */
   public void onKey(int key) {
      // Any key id stops the walk; the rules hear onRelease only when a walk was set.
      if (values[TARGET_X] != 0 || values[TARGET_Y] != 0) {
         values[TARGET_X] = 0;
         values[TARGET_Y] = 0;
         if (figureImpl != null) {
            figureImpl.onRelease(this);
         }
      }
   }

   /** A sprite this unit owns has played out. */
   public void releaseEntity(Entity entity) {
      if (figureImpl != null) {
         figureImpl.onEntityRemoved(this, entity);
      }
      // Removed from the stage sprites after the rules' hook, so the hook still finds it listed.
      GameData.stage.sprites.removeElement(entity);
   }

   public void beforeFrame(byte ticks, Entity entity) {
   }

   public void onFrame(byte ticks, Entity entity) {
   }

   /** The end of a dying animation takes the unit off the field; others return to standing. */
   public void onLoopEnd(Entity entity) {
      // Loop ends of other sprites the unit owns are ignored here.
      if (entity != sprite) {
         return;
      }
      byte state = sprite.getState();
      if (state == 9) {
         if (GameData.stage.units.indexOf(this) != -1) {
            GameData.restart(this);
         }
      } else if (state != 0) {
         // ATTACKING goes back to 0 only when the strike animation ends, not when the attack timer
         // does.
         if (state == 7) {
            flags[ATTACKING] = 0;
         }
         sprite.setPending((byte) 0);
      }
   }
}
