package com.privozo.util;

/**
 * A platform drawing helper loaded by class name into Painter.drawer ("com.privozo.util.JDraw_Two",
 * absent in this build, so the slot stays null and Painter draws through Graphics).
 */
public interface Drawer {
}
