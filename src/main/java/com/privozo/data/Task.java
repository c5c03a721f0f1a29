/*
 * Tracks tasks as arrays of shorts, keeping running tasks in a shared map keyed by id text.
 */
package com.privozo.data;

import com.privozo.engine.LinkedMap;

import java.util.Vector;

/**
 * A task in progress: data[0] its id, data[2] progress, data[3] the item whose count is the goal.
 * active holds the running tasks under their id as text.
 */
public class Task {
   public static LinkedMap active = new LinkedMap();
   public short[] data = new short[4];

   /** Files a finished task in the log. */
   public static void finish(Vector log, Task task) {
      // The task is only appended, so finishing the same task twice files it twice.
      log.addElement(task);
   }
}
