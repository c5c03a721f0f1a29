/*
 * Records milestones as flags in a fixed array of 64; setting one again changes nothing.
 */
package com.privozo.data;

/**
 * Milestones reached while the program runs, each counted once.
 */
public final class Progression {
   public static boolean[] unlocked = new boolean[64];

   public static void unlock(int id) {
      // Ids outside 0..63 are ignored rather than thrown on.
      if (id >= 0 && id < unlocked.length) {
         unlocked[id] = true;
      }
   }
}
