/*
 * Draws the one image of its ShapeData, at its own position through draw or at a given point
 * through drawAt.
 */
package com.privozo.engine.shape;

import com.privozo.engine.Entity;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * The still kind of sprite Entity.create builds: it draws its image at its position and has no
 * animation to play.
 */
public class ShapeEntity extends Entity {
    public ShapeData shape;

    public ShapeEntity(ShapeData shape) {
        this.shape = shape;
        this.active = shape != null;
    }

    @Override
    public void draw(Graphics g) {
        drawAt(g, getX(), getY(), getDirection());
    }

    @Override
    public void drawAt(Graphics g, int x, int y, byte direction) {
        // Nothing is drawn without a shape or while byteValues[4] is 0; a null shape also leaves
        // the entity inactive from construction.
        if (shape != null && byteValues[4] != 0) {
            Painter.drawImage(g, shape.imageId, x, y);
        }
    }
}
