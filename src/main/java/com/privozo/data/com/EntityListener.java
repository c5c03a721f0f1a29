package com.privozo.data.com;

/**
 * Marks an element that plays an entity attached to it (AnimationScreen).
 */
public interface EntityListener {
}
