package com.privozo.engine;

/**
 * A map renderer loaded by name into GameController.renderEngine ("com.privozo.engine.MapEngine_two",
 * absent in this build).
 */
public interface RenderEngine {
}
