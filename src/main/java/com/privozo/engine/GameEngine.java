package com.privozo.engine;

/**
 * A rules engine loaded by name into GameController.gameEngine ("com.privozo.engine.Calculate_two",
 * absent in this build).
 */
public interface GameEngine {
}
