/*
 * Shared static slot: the dialog code writes it and the dialog's button callbacks read it, whole,
 * per what-2 message.
 */
package com.privozo.android;

/**
 * The command ids of the buttons of the dialog shown last (set by MessageHandler).
 */
public class DialogButtonIds {
  /**
   * Replaced by each what-2 message rather than filled in; it starts as two zeros.
   */
  public static short[] buttonIds = new short[2];
}
