/*
 * Keeps the battle lists stored with the saved game as shared static state.
 */
package com.privozo.data;

import java.util.Vector;

/**
 * Battle lists kept with the saved game: slots, two short lists, and the task counters.
 */
public final class SpriteTable {
   public static short[][] slots = new short[2][0];
   /** BufferRef entries, one per task counted. */
   public static Vector bufferRefs = new Vector();
}
