/*
 * Holds a sprite's tables as plain short arrays that the loader fills and the animation code
 * indexes. Animations point into frames, frames into parts, and parts into imageIds.
 */
package com.privozo.data;

/**
 * An animated sprite, as AnimatedEntity plays and draws it (DataLoader.loadSprite reads it).
 * <ul>
 * <li>animations[state]: pairs of frame index and duration in ticks;</li>
 * <li>frames[frame]: 8 header shorts, then 4 shorts a part: part index, x offset, y offset,
 * transform index 0..8;</li>
 * <li>parts[part]: image index, source x, source y, width, height;</li>
 * <li>the image file of a part is imageIds[image index] + imageBase (DataLoader.loadFrame);</li>
 * <li>bounds: x, y, width, height of the sprite's box.</li>
 * </ul>
 */
public class SpriteData {
    public short[][] animations;
    public short[][] frames;
    public short[][] parts;
    public short[] bounds = new short[4];
    public short[] imageIds;
    /**
     * Added to each image id to form the image file number, so one sprite can shift all its image
     * files at once.
     */
    public int imageBase = 0;
}
