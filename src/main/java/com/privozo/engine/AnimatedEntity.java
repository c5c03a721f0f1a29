/*
 * Plays a sprite animation and draws it. Each update advances tick and phase counters kept in the
 * inherited byte and short slots, walking the current state's list of frame and duration pairs. At
 * the end of each pass it counts down the loop budget set by attach and calls notifyDone when that
 * budget runs out. Drawing looks up the current phase's frame, then draws each of its parts from a
 * loaded image region, placed by part offsets, scale percent and direction, with a transform
 * picked from a per-direction table. The listener fields hear of frames, loop ends and completion.
 */
package com.privozo.engine;

import com.privozo.data.DataLoader;
import com.privozo.data.EffectOverlay;
import com.privozo.data.Frame;
import com.privozo.data.SpriteData;
import com.privozo.data.com.DataTarget;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class AnimatedEntity extends Entity {
    /**
     * Shared by every instance; drawPart checks it before loading any image.
     */
    public static DrawCache drawCache = null;

    /**
     * animations[state] holds pairs of frame id and duration in ticks, frames[id] is read from
     * index 8 on in groups of four shorts per part, and bounds gives x, y, width and height, the
     * last two used through abs as sizes.
     */
    public SpriteData animData = null;

    public AnimatedEntity(SpriteData data) {
        this.animData = null;
        this.pendingState = -1;

        this.animData = data;
        // A null sprite leaves the entity inactive with zero size, and drawFrames then draws
        // nothing.
        if (data != null) {
            this.active = true;
            // Short slots 1 and 2 hold the height and width, from the sprite's bounds.
            DataUtil.setShortAt(this.shortValues, 1, (short) DataUtil.abs(data.bounds[3]));
            DataUtil.setShortAt(this.shortValues, 2, (short) DataUtil.abs(data.bounds[2]));
        }

    }

    /**
     * The frame id sits at animations[state][phase*2]. A null sprite, a cleared slot 4, or a state
     * or phase past the table draws nothing; the last can happen after setAnim switches to a
     * shorter animation without resetting the phase. Each part is four shorts from index 8: part
     * index, x offset, y offset and transform index, so a frame of 16 shorts holds (16-8)/4 = 2
     * parts. Directions 0, 1 and 2 pick tables B, A and C, and any other direction draws nothing.
     */
    private void drawFrames(Graphics g, int x, int y, byte dir, int alpha) {
        if (this.animData != null && DataUtil.getByteAt(this.byteValues, 4) != 0) {
            byte state = this.getState();
            byte phase = DataUtil.getByteAt(this.byteValues, 10);
            if (state <= this.animData.animations.length - 1 && phase * 2 <= this.animData.animations[state].length - 1) {
                short frameId = this.animData.animations[state][phase * 2];
                short[] frame = this.animData.frames[frameId];
                int partCount = (frame.length - 8) / 4;
                short[] bounds = this.animData.bounds;

                for (int part = 0; part < partCount; ++part) {
                    short[] partData = this.animData.parts[frame[part * 4 + 8]];
                    short scale = DataUtil.getShortAt(this.shortValues, 6);
                    if (dir == 0) {
                        this.drawPart(g, x, y, frame[part * 4 + 8 + 3], partData, dirTableB, dir, frame[part * 4 + 8 + 1], frame[part * 4 + 8 + 2], bounds, alpha, scale);
                    } else if (dir == 1) {
                        // Direction 1 moves the origin left by the bounds width, and drawPart
                        // subtracts the offset and adds bounds[2] back, so with width 40 and
                        // offset 10 the part lands at x-40-10+40 = x-10, mirrored around x.
                        this.drawPart(g, x - this.getBoundsWidth(), y, frame[part * 4 + 8 + 3], partData, dirTableA, dir, frame[part * 4 + 8 + 1], frame[part * 4 + 8 + 2], bounds, alpha, scale);
                    } else if (dir == 2) {
                        this.drawPart(g, x, y, frame[part * 4 + 8 + 3], partData, dirTableC, dir, frame[part * 4 + 8 + 1], frame[part * 4 + 8 + 2], bounds, alpha, scale);
                    }
                }

            }
        }
    }

    /**
     * Resolves the image as imageIds[part[0]] plus imageBase, places the part, clips to it, then
     * draws it with transform code transforms[transformIndex]. part[1] and part[2] are the source
     * corner, part[3] and part[4] its width and height. Codes 0 to 8 are handled and any other
     * code draws nothing.
     */
    private void drawPart(
            Graphics g, int x, int y, short transformIndex, short[] part, byte[] transforms, byte dir, int offsetX, int offsetY, short[] bounds, int alpha, int scale) {
        if (drawCache != null) {
            // A loaded draw cache leaves the part undrawn here.
        } else {
            int imageId = this.animData.imageIds[part[0]] + this.animData.imageBase;
            int srcX = part[1];
            int srcY = part[2];
            Frame frame;
            if (DataLoader.frameRemap == null) {
                frame = DataLoader.loadFrame(imageId, g);
            } else if (DataLoader.frameRemap[imageId] == null) {
                frame = DataLoader.loadFrame(imageId, g);
            } else {
                // A remap row holds a replacement image index, which still gets imageBase added,
                // then x and y shifts for the source corner; a row {3, 16, 0} reads image
                // 3+imageBase at srcX+16.
                frame = DataLoader.loadFrame(DataLoader.frameRemap[imageId][0] + this.animData.imageBase, g);
                srcX += DataLoader.frameRemap[imageId][1];
                srcY += DataLoader.frameRemap[imageId][2];
            }

            // A missing frame or image skips this part without drawing.
            if (frame != null && frame.getImage() != null) {
                int drawX;
                int drawY;
                // Offsets are scaled as percentages with integer division, so scale 50 and offsetX
                // 21 give 50*21/100 = 10. Direction 1 subtracts the x offset and adds bounds[2],
                // and direction 2 subtracts the y offset and bounds[3].
                if (scale != 100) {
                    if (dir == 1) {
                        drawX = x - scale * offsetX / 100 + bounds[2];
                    } else {
                        drawX = x + scale * offsetX / 100;
                    }

                    if (dir == 2) {
                        drawY = y - scale * offsetY / 100 - bounds[3];
                    } else {
                        drawY = y + scale * offsetY / 100;
                    }
                } else {
                    if (dir == 1) {
                        drawX = x - offsetX + bounds[2];
                    } else {
                        drawX = x + offsetX;
                    }

                    if (dir == 2) {
                        drawY = y - offsetY - bounds[3];
                    } else {
                        drawY = y + offsetY;
                    }
                }

                // The scale goes on the frame before each draw, while the clip boxes below use the
                // unscaled part[3] and part[4].
                frame.scale = scale;
                int shifted;
                // Code 0 draws the region unchanged at the placed corner.
                if (transforms[transformIndex] == 0) {
                    Painter.setClip(g, drawX, drawY, part[3], part[4]);
                    Painter.drawRegion(g, frame, drawX, drawY, srcX, srcY, part[3], part[4], alpha);
                } else if (transforms[transformIndex] == 1) {
                    if (scale != 100) {
                        shifted = drawX - part[3] * scale / 100;
                    } else {
                        shifted = drawX - part[3];
                    }
                    Painter.setClip(g, shifted, drawY, part[3], part[4]);
                    if (GameController.currentLevel == 1) {
                        Painter.drawTransformed(g, frame, shifted, drawY, srcX, srcY, part[3], part[4], (byte) 1, alpha);
                    } else {
                        Painter.drawTransformed(g, frame, shifted, drawY, srcX, srcY, part[3], part[4], (byte) 2, alpha);
                    }
                } else if (transforms[transformIndex] == 2 || transforms[transformIndex] == 7) {
                    if (scale != 100) {
                        shifted = drawY - part[4] * scale / 100;
                    } else {
                        shifted = drawY - part[4];
                    }
                    Painter.setClip(g, drawX, shifted, part[3], part[4]);
                    if (GameController.currentLevel == 1) {
                        Painter.drawTransformed(g, frame, drawX, shifted, srcX, srcY, part[3], part[4], (byte) 2, alpha);
                    } else if (scale != 100) {
                        Painter.drawTransformed(g, frame, drawX, shifted, srcX, srcY, part[3], part[4], (byte) 1, alpha);
                    } else {
                        Painter.drawTransformed(g, frame, drawX, shifted, srcX, srcY, part[3], part[4], (byte) 1, alpha);
                    }
                } else if (transforms[transformIndex] == 3) {
                    if (scale != 100) {
                        shifted = drawX - part[4] * scale / 100;
                    } else {
                        shifted = drawX - part[4];
                    }

                    Painter.setClip(g, shifted, drawY, part[4], part[3]);
                    if (GameController.currentLevel == 1) {
                        Painter.drawTransformed(g, frame, shifted, drawY, srcX, srcY, part[3], part[4], (byte) 3, alpha);
                    } else {
                        Painter.drawTransformed(g, frame, shifted, drawY, srcX, srcY, part[3], part[4], (byte) 5, alpha);
                    }
                } else if (transforms[transformIndex] == 4) {
                    if (scale != 100) {
                        drawX -= part[3] * scale / 100;
                        drawY -= part[4] * scale / 100;
                    } else {
                        drawX -= part[3];
                        drawY -= part[4];
                    }

                    Painter.setClip(g, drawX, drawY, part[3], part[4]);
                    if (GameController.currentLevel == 1) {
                        Painter.drawTransformed(g, frame, drawX, drawY, srcX, srcY, part[3], part[4], (byte) 4, alpha);
                    } else {
                        Painter.drawTransformed(g, frame, drawX, drawY, srcX, srcY, part[3], part[4], (byte) 3, alpha);
                    }
                } else if (transforms[transformIndex] == 5) {
                    if (scale != 100) {
                        shifted = drawY - part[3] * scale / 100;
                    } else {
                        shifted = drawY - part[3];
                    }

                    Painter.setClip(g, drawX, shifted, part[4], part[3]);
                    if (GameController.currentLevel == 1) {
                        Painter.drawTransformed(g, frame, drawX, shifted, srcX, srcY, part[3], part[4], (byte) 5, alpha);
                    } else {
                        Painter.drawTransformed(g, frame, drawX, shifted, srcX, srcY, part[3], part[4], (byte) 6, alpha);
                    }
                } else if (transforms[transformIndex] == 6) {
                    if (scale != 100) {
                        drawX -= part[4] * scale / 100;
                        drawY -= part[3] * scale / 100;
                    } else {
                        drawX -= part[4];
                        drawY -= part[3];
                    }

                    Painter.setClip(g, drawX, drawY, part[4], part[3]);
                    if (GameController.currentLevel == 1) {
                        Painter.drawTransformed(g, frame, drawX, drawY, srcX, srcY, part[3], part[4], (byte) 6, alpha);
                    } else {
                        Painter.drawTransformed(g, frame, drawX, drawY, srcX, srcY, part[3], part[4], (byte) 7, alpha);
                    }
                } else if (transforms[transformIndex] == 8) {
                    Painter.setClip(g, drawX, drawY, part[4], part[3]);
                    if (GameController.currentLevel == 1) {
                        Painter.drawTransformed(g, frame, drawX, drawY, srcX, srcY, part[3], part[4], (byte) 8, alpha);
                    } else {
                        Painter.drawTransformed(g, frame, drawX, drawY, srcX, srcY, part[3], part[4], (byte) 4, alpha);
                    }
                }
            }

        }
    }

    @Override
    public final void setDirection(byte direction) {
        // Byte slot 7 is read back by getDirection, which draw passes on to drawAt.
        DataUtil.setByteAt(this.byteValues, 7, direction);
    }

    @Override
    public final void setPosition(int x, int y) {
        // Coordinates narrow to short, so values outside -32768 to 32767 wrap.
        DataUtil.setShortAt(this.shortValues, 3, (short) x);
        DataUtil.setShortAt(this.shortValues, 4, (short) y);
    }

    @Override
    public final void draw(Graphics g) {
        this.drawAt(g, DataUtil.getShortAt(this.shortValues, 3), DataUtil.getShortAt(this.shortValues, 4), this.getDirection());
    }

    @Override
    public final void drawAt(Graphics g, int x, int y, byte direction) {
        // A nonzero alpha in short slot 7 wins; zero means fully opaque 255.
        if (DataUtil.getShortAt(this.shortValues, 7) != 0) {
            this.drawFrames(g, x, y, direction, DataUtil.getShortAt(this.shortValues, 7));
        } else {
            this.drawFrames(g, x, y, direction, 255);
        }
    }

    @Override
    public final void drawWithData(Graphics g, int x, int y, byte direction, EffectOverlay overlay) {
        // Alpha order is the entity's own slot 7 when nonzero, then the overlay's alpha when
        // nonzero, then 255; a null overlay skips the middle step.
        if (overlay != null) {
            if (DataUtil.getIntAt(overlay.values, EffectOverlay.alphaIndex) != 0) {
                if (DataUtil.getShortAt(this.shortValues, 7) != 0) {
                    this.drawFrames(g, x, y, direction, DataUtil.getShortAt(this.shortValues, 7));
                } else {
                    this.drawFrames(g, x, y, direction, DataUtil.getIntAt(overlay.values, EffectOverlay.alphaIndex));
                }
            } else if (DataUtil.getShortAt(this.shortValues, 7) != 0) {
                this.drawFrames(g, x, y, direction, DataUtil.getShortAt(this.shortValues, 7));
            } else {
                this.drawFrames(g, x, y, direction, 255);
            }
        } else if (DataUtil.getShortAt(this.shortValues, 7) != 0) {
            this.drawFrames(g, x, y, direction, DataUtil.getShortAt(this.shortValues, 7));
        } else {
            this.drawFrames(g, x, y, direction, 255);
        }

    }

    /**
     * Stores the target in the one field matching its type, tested in order EffectOverlay, Sound,
     * GameElement, DataTarget; other objects are ignored but count is still stored. Earlier
     * attachments stay set. count becomes the loop budget in short slot 0: update decrements it at
     * each pass end and calls notifyDone on reaching 0, -1 loops forever, and 0 turns into -1 at
     * the first pass end and then also loops forever.
     */
    @Override
    public final void attach(Object target, short count) {
        if (target instanceof EffectOverlay) {
            this.owner = (EffectOverlay) target;
        } else if (target instanceof Sound) {
            this.gameRef = (Sound) target;
        } else if (target instanceof GameElement) {
            this.uiRef = (GameElement) target;
        } else if (target instanceof DataTarget) {
            this.dataRef = (DataTarget) target;
        }

        DataUtil.setShortAt(this.shortValues, 0, count);
    }

    /**
     * State to switch to at the next update; -1 means none is queued.
     */
    public byte pendingState = -1;

    /**
     * Deferred: update applies this before advancing and zeroes the counters, unlike setAnim.
     */
    @Override
    public final void setPending(byte state) {
        this.pendingState = state;
    }

    @Override
    public final void reset(byte state) {
        // Applies the state at once, drops any queued one, and clears the phase tick, total tick
        // and phase slots 8, 9 and 10.
        this.pendingState = -1;
        DataUtil.setByteAt(this.byteValues, 11, state);
        DataUtil.setByteAt(this.byteValues, 8, (byte) 0);
        DataUtil.setByteAt(this.byteValues, 9, (byte) 0);
        DataUtil.setByteAt(this.byteValues, 10, (byte) 0);
    }

    /**
     * Changes only the state; phase and tick counts carry over, so drawFrames skips drawing while
     * the kept phase lies past the new animation's end.
     */
    @Override
    public final void setAnim(byte state) {
        DataUtil.setByteAt(this.byteValues, 11, state);
    }

    @Override
    public final int getPhase() {
        return DataUtil.getByteAt(this.byteValues, 10);
    }

    @Override
    public final void notifyDone() {
        // Clearing slot 4 stops drawFrames from drawing; then only the first non-null listener in
        // the order owner, gameRef, uiRef, dataRef is told.
        DataUtil.setByteAt(this.byteValues, 4, (byte) 0);
        if (this.owner != null) {
            this.owner.releaseEntity(this);
        } else if (this.gameRef != null) {
            this.gameRef.onSpriteRemoved(this);
        } else if (this.uiRef != null) {
            this.uiRef.onMessage(this);
        } else if (this.dataRef != null) {
            this.dataRef.onEntityDone(this);
        }

    }

    @Override
    public final short getBoundsX() {
        // The bounds getters return 0 when no sprite is loaded.
        return this.animData != null ? this.animData.bounds[0] : 0;
    }

    @Override
    public final short getBoundsY() {
        return this.animData != null ? this.animData.bounds[1] : 0;
    }

    @Override
    public final short getBoundsWidth() {
        // Width and height take the absolute value, as the constructor does for slots 1 and 2.
        return this.animData != null ? (short) DataUtil.abs(this.animData.bounds[2]) : 0;
    }

    @Override
    public final short getBoundsHeight() {
        return this.animData != null ? (short) DataUtil.abs(this.animData.bounds[3]) : 0;
    }

    /**
     * Called once per tick. Neither animData nor the state's range is checked here, so both must
     * be valid before the first call.
     */
    @Override
    public final void update() {
        // A queued state takes effect first and restarts from phase 0 with zeroed counters.
        if (this.pendingState != -1) {
            DataUtil.setByteAt(this.byteValues, 8, (byte) 0);
            DataUtil.setByteAt(this.byteValues, 9, (byte) 0);
            DataUtil.setByteAt(this.byteValues, 10, (byte) 0);
            DataUtil.setByteAt(this.byteValues, 11, this.pendingState);
            this.pendingState = -1;
        }

        int delay;
        // A positive delay in slot 0 uses up the whole update and only decrements, so a delay of 3
        // skips three updates.
        if ((delay = DataUtil.getByteAt(this.byteValues, 0)) > 0) {
            DataUtil.setByteAt(this.byteValues, 0, (byte) (delay - 1));
        } else {
            // The owner hears the total tick count from slot 9 before it is incremented.
            if (this.owner != null) {
                this.owner.beforeFrame(DataUtil.getByteAt(this.byteValues, 9), this);
                this.owner.onFrame(DataUtil.getByteAt(this.byteValues, 9), this);
            }

            if (this.gameRef != null) {
                this.gameRef.tick();
            }

            // Slot 8 counts ticks in the current phase and slot 9 ticks since the state began;
            // both wrap as bytes past 127.
            DataUtil.setByteAt(this.byteValues, 8, (byte) (DataUtil.getByteAt(this.byteValues, 8) + 1));
            DataUtil.setByteAt(this.byteValues, 9, (byte) (DataUtil.getByteAt(this.byteValues, 9) + 1));
            // The phase advances once its tick count reaches the duration at
            // animations[state][phase*2+1], so pairs {5,3, 6,2} show frame 5 for three updates and
            // frame 6 for two.
            if (this.animData.animations[this.getState()][DataUtil.getByteAt(this.byteValues, 10) * 2 + 1] <=
                    DataUtil.getByteAt(this.byteValues, 8)) {
                DataUtil.setByteAt(this.byteValues, 10, (byte) (DataUtil.getByteAt(this.byteValues, 10) + 1));
                DataUtil.setByteAt(this.byteValues, 8, (byte) 0);
            }

            // A phase equal to half the array length means the pass has ended, e.g. phase 2 for
            // four entries.
            if (DataUtil.getByteAt(this.byteValues, 10) >= this.animData.animations[this.getState()].length / 2) {
                int loops = DataUtil.getShortAt(this.shortValues, 0);
                if (loops != -1) {
                    short remaining = (short) (loops - 1);
                    DataUtil.setShortAt(this.shortValues, 0, remaining);
                    if (remaining == 0) {
                        this.notifyDone();
                    }
                } else if (DataUtil.getBoolAt(this.byteValues, 12)) {
                    // With endless looping and the flag in byte slot 12 set, state 1 is queued for
                    // the next update.
                    this.setPending((byte) 1);
                }

                if (this.owner != null) {
                    this.owner.onLoopEnd(this);
                }

                // Slot 9 is left as is, so the total tick count keeps running across passes.
                DataUtil.setByteAt(this.byteValues, 8, (byte) 0);
                DataUtil.setByteAt(this.byteValues, 10, (byte) 0);
            }

            byte repeats;
            // While slot 13 holds repeats, each finished tick uses one and copies slot 14 into the
            // slot indexed by delay; with delay at 0 that is slot 0, so a new countdown starts.
            if ((repeats = DataUtil.getByteAt(this.byteValues, 13)) > 0) {
                DataUtil.setByteAt(this.byteValues, 13, (byte) (repeats - 1));
                DataUtil.setByteAt(this.byteValues, delay, DataUtil.getByteAt(this.byteValues, 14));
            }

        }
    }
}
