package com.privozo.util;

/**
 * The shared scratch buffer DataUtil keeps; nothing in this build reads or writes it.
 */
public class DataBuffer {
}
