/*
 * Keeps the known items in a shared table keyed by id; each item holds its counts in values.
 */
package com.privozo.data;

import java.util.Hashtable;

/**
 * An item; values[countIndex] is how many a task needs.
 */
public class ItemData {
   public static int countIndex = 0;
   /** Known items by id. */
   public static Hashtable items = new Hashtable();
   public short[] values = new short[1];

   /** The item id, or null when unknown. */
   public static ItemData get(short id) {
      // The id is boxed as a Short, so the table's keys must be Short objects for a lookup to
      // match.
      return (ItemData) items.get(new Short(id));
   }
}
