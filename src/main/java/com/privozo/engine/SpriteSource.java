package com.privozo.engine;

/**
 * The DrawCache kind loaded by name ("com.privozo.engine.SpriteX_Float_Gdx", absent in this build).
 */
public interface SpriteSource extends DrawCache {
}
