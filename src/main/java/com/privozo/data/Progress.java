/*
 * Models a unit's skill as a key and level over a per-level table of shorts, with a running
 * cooldown in levels and a button flag. The static helpers find a skill on a unit by group, read
 * table columns with level clamping, and fire the effect through Skills.apply. Using a skill
 * restarts its cooldown from levels[1], and draw shades the icon by the share of cooldown left.
 */
package com.privozo.data;

import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * A skill a unit owns. The key is group * 10000 + skill id, so getKey() / 10000 is the group (10..13
 * for the hero's four buttons). table holds the skill's rows by level: [0] effect kind, [1] power,
 * [3] cooldown in frames, [4] the unit event it answers (0 for a button skill), [21] a tip.
 */
public class Progress {
   public int key;
   public short level;
   public short[][] table;
   /** [0] frames of cooldown left, [1] the full cooldown. */
   public int[] levels = new int[2];
   /** [1] 1 for a skill without a button, fired by its event. */
   public byte[] flags = new byte[2];

   public Progress(int key, short level, short[][] table) {
      this.key = key;
      this.level = level;
      this.table = table;
      // At least one frame, as the cooldown overlay divides by it.
      levels[1] = Math.max(1, getAmount(this, level, (byte) 3));
      // A nonzero event column marks the skill as fired by that event rather than by a button.
      flags[1] = (byte) (getAmount(this, level, (byte) 4) != 0 ? 1 : 0);
   }

   public int getKey() {
      return key;
   }

   public short getLevel() {
      return level;
   }

   /** Column column of the row for level (the last row past the end); 0 when absent. */
   public static int getAmount(Progress skill, short level, byte column) {
      if (skill == null || skill.table == null || skill.table.length == 0) {
         return 0;
      }
      // The level is clamped into the table, so with three rows level 5 reads row 2 and level -1
      // reads row 0.
      short[] row = skill.table[Math.max(0, Math.min(level, skill.table.length - 1))];
      // Rows may be shorter than others; a column past a row's end reads as 0 rather than failing.
      return column < row.length ? row[column] : 0;
   }

   /** The tip in column column at level: an achievement id, -text id, or -1 for none. */
   public static short rollSkill(Progress skill, short level, byte column) {
      // Any table that is missing, empty or too short for the column gives -1, the value for no
      // tip.
      if (skill.table == null || skill.table.length == 0 || column >= skill.table[Math.min(level, skill.table.length - 1)].length) {
         return -1;
      }
      return (short) getAmount(skill, level, column);
   }

   /** Position of the unit's skill of group in its list, or -1. */
   public static int findSkillSlot(int group, EffectOverlay unit) {
      for (int i = 0; i < unit.skills.size(); i++) {
         // Integer division strips the skill id: key 120007 gives group 12.
         if (((Progress) unit.skills.elementAt(i)).getKey() / 10000 == group) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Gives the unit's first skill of that group, or null when it has none.
    */
   public static Progress find(int group, EffectOverlay unit) {
      int slot = findSkillSlot(group, unit);
      return slot == -1 ? null : (Progress) unit.skills.elementAt(slot);
   }

   /**
    * Uses the unit's skill of group: 5 when it went off, 0 without such a skill, 1 while it cools
    * down, 2 while the unit is off the field or dead.
    */
   public static int useSkill(int group, EffectOverlay unit) {
      Progress skill = find(group, unit);
      if (skill == null) {
         return 0;
      }
      // A dead unit keeps its skill but cannot use it, and its cooldown is left untouched.
      if (!unit.isAlive()) {
         return 2;
      }
      // Any frames of cooldown left block use; only exactly 0 lets the skill fire.
      if (skill.levels[0] > 0) {
         return 1;
      }
      Skills.apply(unit, (byte) getAmount(skill, skill.level, (byte) 0), getAmount(skill, skill.level, (byte) 1));
      // The cooldown starts over at its full length, at least one frame as the constructor set it.
      skill.levels[0] = skill.levels[1];
      // The state is 10 plus the group mod 3: group 10 gives 11, 11 gives 12, 12 gives 10 and 13
      // gives 11.
      unit.setState((byte) (10 + group % 3));
      return 5;
   }

   /** Grants a reward item to unit: its effect goes off at once, for free. */
   public static void grant(Progress item, EffectOverlay unit) {
      // Unlike useSkill, there are no cooldown, life or state checks, and the cooldown is not set.
      Skills.apply(unit, (byte) getAmount(item, item.level, (byte) 0), getAmount(item, item.level, (byte) 1));
   }

   /** The skill's icon area at x, y, w, h darkened from the top by the cooldown left. */
   public void draw(Graphics g, int x, int y, int w, int h) {
      if (levels[0] > 0) {
         // The shaded height is the share of cooldown left: 30 of 60 frames on a 40-pixel icon
         // shades the top 20 pixels.
         Painter.fillTranslucent(g, x, y, w, h * levels[0] / levels[1], 0, 150);
      }
   }
}
