/*
 * Holds only the image id that ShapeEntity passes to Painter.drawImage.
 */
package com.privozo.engine.shape;

/**
 * A still sprite: one image (DataLoader.loadSprite gives one where table 0's row has an image id
 * instead of -1).
 */
public class ShapeData {
    public short imageId;

    public ShapeData(short imageId) {
        this.imageId = imageId;
    }
}
