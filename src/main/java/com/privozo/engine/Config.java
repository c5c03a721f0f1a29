package com.privozo.engine;

/**
 * Engine switches.
 */
public class Config {
    /** Set by MyThread.onInit once the platform is set up. */
    public static boolean enabled = false;
}
