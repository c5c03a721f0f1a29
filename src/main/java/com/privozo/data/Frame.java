/*
 * Holds one libGDX texture for drawing; width and height come from the texture at each call, and
 * scale is a plain percentage field the drawing code sets.
 */
package com.privozo.data;

import com.badlogic.gdx.graphics.Texture;

/**
 * A loaded image: one PNG as a libGDX texture. scale is the size in percent that AnimatedEntity
 * sets before drawing a part from it (100 = as is).
 */
public class Frame {
    public Texture texture;
    public int scale = 100;

    public Frame(Texture texture) {
        this.texture = texture;
    }

    public Texture getImage() {
        return texture;
    }

    public int getWidth() {
        return texture.getWidth();
    }

    public int getHeight() {
        return texture.getHeight();
    }
}
