/*
 * Fires tutorial rows at most once per id per battle: unlock marks the id, reads table 146 and
 * hands every matching row whole to the battle rules.
 */
package com.privozo.data;

import com.privozo.game.GameData;

/**
 * The battle's tutorial steps. The first unlock of an id in a battle passes each row of table 146
 * that starts with the id, {id, 0, 79, kind, args...}, to the battle rules as a message.
 */
public final class Achievement {
   public static final int TABLE = 146;
   /** Ids already unlocked in this battle; GameData.prepare clears it. */
   public static boolean[] unlocked = new boolean[256];

   public static void unlock(int id) {
      // Out-of-range ids are ignored; an id repeats only after the array is cleared.
      if (id < 0 || id >= unlocked.length || unlocked[id]) {
         return;
      }
      // Marked before the table is read, so an id whose table or rules are missing still counts as
      // used.
      unlocked[id] = true;
      DataRecord record = DataLoader.loadRecord(TABLE);
      if (record == null || GameData.baseGame == null) {
         return;
      }
      for (int i = 0; i < record.table.length; i++) {
         // Rows of three numbers or fewer are skipped; several rows may match one id and all are
         // sent in table order.
         if (record.table[i].length > 3 && record.table[i][0] == id) {
            GameData.baseGame.onMessage(record.table[i]);
         }
      }
   }
}
