/*
 * Receives word that an attached entity has finished.
 */
package com.privozo.data.com;

import com.privozo.engine.Entity;

/**
 * An owner that AnimatedEntity.attach accepts last: told when the entity's loops are done.
 */
public interface DataTarget {
    /**
     * The entity is the one whose loops are done.
     */
    void onEntityDone(Entity entity);
}
