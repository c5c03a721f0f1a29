package com.privozo.ui.special;

/**
 * An on-screen keyboard, loaded by name (VirtualKeyBoard_two) where a platform has one.
 */
public abstract class VirtualKeyBoard {
}
