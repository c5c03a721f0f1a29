package com.privozo.game;

/**
 * Scene helper slot of the controller; this build needs no scene helper.
 */
public class Helper {
}
