/*
 * Draws one floating on-screen label, with the kind chosen by `mode` and nothing drawn while
 * `hidden` is 1. Mode 0 shows a numeric value beside a fixed image. Mode 1 shows either centred
 * text or a list of images anchored near the right edge. Mode 2 shows an icon followed by a drawn
 * number, or three images. Mode 3 shows a single faded icon. Callers fill the public fields first;
 * `frame` then selects a row of `offsets` (mode 0), a step of vertical drift (mode 1) or a row of
 * `frameOffsets` (modes 2 and 3), and `owner` supplies an extra vertical offset in mode 0.
 */
package com.privozo.data;

import com.privozo.game.GameManager;
import com.privozo.util.Font;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class BubbleView {
    private int baseX;
    public byte frame = 0;
    public byte alpha = 0;
    public byte hidden = 0;
    public int value = 0;
    public short iconId = 0;
    public short spriteId = 0;
    public short[] layout = null;
    public String text = null;

    public byte mode = 0;
    public EffectOverlay owner = null;
    public short[][] offsets = null;
    public short spacing = 2;
    private int baseY = 0;
    private int[][] frameOffsets = null;
    boolean triple = false;

    public BubbleView() {
        mode = 0;
    }

    public final void draw(Graphics graphics) {
        int x = baseX;
        int y = baseY;
        if (hidden != 1) {
            if (mode == 0) {
                if (value > 0) {
                    Painter.setClip(graphics, 0, 0, GameManager.screenWidth, GameManager.screenHeight);
                    if (value < 100000000) {
                        // `frame` is 1-based here, so a frame of 0 would index row -1. The fixed
                        // image sits 12 pixels left of the digits and 4 pixels lower, and both are
                        // raised by `owner.getOffsetY()` plus the row's second value.
                        Painter.drawImage(graphics, 20, offsets[frame - 1][0] + x - 12, y - owner.getOffsetY() - offsets[frame - 1][1] + 4);
                        Painter.drawDigits(graphics, String.valueOf(value), offsets[frame - 1][0] + x, y - owner.getOffsetY() - offsets[frame - 1][1], x + offsets[frame - 1][0], y - owner.getOffsetY() - offsets[frame - 1][1]);
                    }
                }
            } else if (mode == 1) {
                if (text != null) {
                    Painter.resetClip(graphics);
                    // The text is centred horizontally and moves down `spacing` pixels per frame:
                    // with spacing 2 and frame 5 it sits 10 pixels below screenHeight/2 - 70. The
                    // early return means `layout` is ignored whenever `text` is set.
                    Painter.drawText(graphics, text, GameManager.screenWidth / 2 - Font.measure(text) / 2, GameManager.screenHeight / 2 - 70 + spacing * frame, 16711935);
                    return;
                }

                if (layout != null) {
                    Painter.setClip(graphics, 0, 0, GameManager.screenWidth, GameManager.screenHeight);

                    // `layout` holds triples of image id, x offset from screenWidth - 120, and y
                    // offset subtracted from the same baseline the text uses; a trailing partial
                    // triple is skipped by the integer division.
                    for (int i = 0; i < layout.length / 3; ++i) {
                        Painter.drawImage(graphics, layout[i * 3], GameManager.screenWidth - 120 + layout[i * 3 + 1], GameManager.screenHeight / 2 - 70 - layout[i * 3 + 2] + spacing * frame);
                    }
                }
            } else if (mode == 2) {
                int valueShift;
                int iconShift;
                // In triple mode `layout[0..2]` name three images, and the third is passed to
                // `drawNumber` as the image used to render `value`. Element 2 of each info array
                // is used as its horizontal advance and element 3 as its height.
                if (triple) {
                    short[] firstInfo = DataLoader.getInfo(layout[0]);
                    short[] secondInfo = DataLoader.getInfo(layout[1]);
                    short[] thirdInfo = DataLoader.getInfo(layout[2]);
                    // centre the lower image vertically against the taller one
                    if (secondInfo[3] > thirdInfo[3]) {
                        // Example: heights 20 and 12 give a valueShift of 4, so the shorter number
                        // image is lowered by half the difference.
                        valueShift = (secondInfo[3] - thirdInfo[3]) / 2;
                        iconShift = 0;
                    } else {
                        iconShift = (thirdInfo[3] - secondInfo[3]) / 2;
                        valueShift = 0;
                    }

                    if (frameOffsets == null) {
                        Painter.drawImage(graphics, layout[0], x, y + iconShift);
                        Painter.drawImage(graphics, layout[1], firstInfo[2] + x, iconShift + y);
                        Painter.drawNumber(graphics, value, layout[2], firstInfo[2] + x + secondInfo[2], y + valueShift);
                    } else if (frame < frameOffsets.length) {
                        // A first id of -1 skips the leading image; when it is drawn, it is lifted
                        // a further 7 pixels.
                        if (layout[0] != -1) {
                            Painter.drawImageFaded(graphics, layout[0], x, y + iconShift - frameOffsets[frame][0] - 7, frameOffsets[frame][1]);
                        }

                        Painter.drawImageFaded(graphics, layout[1], firstInfo[2] + x, iconShift + y - frameOffsets[frame][0], frameOffsets[frame][1]);
                        Painter.drawValueFaded(graphics, value, layout[2], firstInfo[2] + x + secondInfo[2], valueShift + y - frameOffsets[frame][0], frameOffsets[frame][1]);
                    }
                    return;
                }

                short[] iconInfo = DataLoader.getInfo(iconId);
                short[] spriteInfo = DataLoader.getInfo(spriteId);
                // centre the lower image vertically against the taller one
                if (iconInfo[3] > spriteInfo[3]) {
                    valueShift = (iconInfo[3] - spriteInfo[3]) / 2;
                    iconShift = 0;
                } else {
                    iconShift = (spriteInfo[3] - iconInfo[3]) / 2;
                    valueShift = 0;
                }

                if (frameOffsets == null) {
                    Painter.drawImage(graphics, iconId, x, iconShift + y);
                    Painter.drawNumber(graphics, value, spriteId, iconInfo[2] + x, y + valueShift);
                } else {
                    // Unlike the triple branch, this branch has no bound check, so `frame` must be
                    // below `frameOffsets.length`.
                    Painter.drawImageFaded(graphics, iconId, x, iconShift + y - frameOffsets[frame][0], frameOffsets[frame][1]);
                    Painter.drawValueFaded(graphics, value, spriteId, iconInfo[2] + x, valueShift + y - frameOffsets[frame][0], frameOffsets[frame][1]);
                }
            } else if (mode == 3) {
                // Mode 3 reads `frameOffsets` without a null check, so it must be set before
                // drawing.
                Painter.drawImageFaded(graphics, iconId, x, y - frameOffsets[frame][0], frameOffsets[frame][1]);
            }

        }
    }
}
