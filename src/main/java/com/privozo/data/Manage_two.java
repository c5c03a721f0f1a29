/*
 * Reads the campaign length from a data record.
 */
package com.privozo.data;

/**
 * Campaign limits.
 */
public final class Manage_two {
   /** The last wave number: table 141 has one row per wave. */
   public static int lastWave() {
      // Three rows in table 141 make the last wave 3.
      return DataLoader.loadRecord(141).table.length;
   }
}
