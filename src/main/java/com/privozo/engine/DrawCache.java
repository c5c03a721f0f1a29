package com.privozo.engine;

/**
 * A prepared-drawing source for AnimatedEntity.drawCache; null in this build, so sprites are drawn
 * part by part through Painter.
 */
public interface DrawCache {
}
