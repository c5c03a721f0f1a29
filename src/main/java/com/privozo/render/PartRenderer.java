/*
 * Static helpers that draw a part's image offset inside its container's frame; drawPartWithData
 * passes straight through to drawPart.
 */
package com.privozo.render;

import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/**
 * Draws the parts of an ElementContainer layout. A part is {type, x, y, image id, ...}: the image at
 * (x, y) inside the container's frame.
 */
public class PartRenderer {

    public static void drawPart(Graphics g, short[] part, int frameX, int frameY, int width, int height) {
        // A frame at (100, 50) with part offsets 10 and 20 draws the image at (110, 70).
        Painter.drawImage(g, part[3], frameX + part[1], frameY + part[2]);
    }

    /** A part with a data blob: drawn as a plain part (the blob holds nothing drawable here). */
    public static void drawPartWithData(Graphics g, short[] part, int frameX, int frameY, int width, int height, byte[] data) {
        drawPart(g, part, frameX, frameY, width, height);
    }
}
