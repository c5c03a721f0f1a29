/*
 * Carries a task message whose body buffer holds the task id.
 */
package com.privozo.data;

/**
 * A message about a task: body.data[0] is the task id.
 */
public class Message2 {
   public Buffer body = new Buffer();
}
