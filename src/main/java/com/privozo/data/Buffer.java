/*
 * A mutable holder: callers write into data in place; it starts as four zeros.
 */
package com.privozo.data;

/**
 * A short array handed between tasks and messages.
 */
public class Buffer {
   public short[] data = new short[4];
}
