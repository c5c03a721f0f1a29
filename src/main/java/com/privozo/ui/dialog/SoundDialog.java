/*
 * Shows a full-screen sound prompt: a black background, a centred image, and two labels along the
 * bottom, the left to turn sound on and the right to turn it off. A tap in the bottom-left half of
 * a strip lineHeight+20 tall sends okAction, and the right half sends cancelAction. Unlike the
 * other dialogs, onStart leaves targetId and nextId unchanged.
 */
package com.privozo.ui.dialog;

import com.privozo.data.Frame;
import com.privozo.game.GameManager;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.FileUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class SoundDialog extends GameElement {

    public Frame soundImage = null;

    @Override
    public final void onStart() {
        soundImage = FileUtil.loadImage("/box/sound.png");
        okAction = 30001;
        cancelAction = 30002;
    }

    @Override
    public final void paint(Graphics g) {
        Painter.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0x000000);
        Painter.drawImage(g, soundImage, (GameManager.screenWidth - soundImage.getWidth()) / 2,
                (GameManager.screenHeight - soundImage.getHeight()) / 2);
        Painter.drawText(g, "开启声音", 0, GameManager.screenHeight - DataUtil.lineHeight, 0xFFFFFF);
        // The four-character label is right-aligned by subtracting four character widths from the
        // screen width.
        Painter.drawText(g, "关闭声音", GameManager.screenWidth - DataUtil.charWidth * 4, GameManager.screenHeight - DataUtil.lineHeight, 0xFFFFFF);
        if (count < limit) {
            count++;
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final boolean canPress(int x, int y) {
        // Hit testing runs only when the base class check returns false; the method always reports
        // the touch as consumed.
        if (!super.canPress(x, y)) {
            if (DataUtil.collidesRect(0, GameManager.screenHeight - DataUtil.lineHeight - 20, GameManager.screenWidth / 2,
                    DataUtil.lineHeight + 20, x, y, 2, 2)) {
                screen.dispatcher.handleCommand(okAction, this);
            } else if (DataUtil.collidesRect(GameManager.screenWidth / 2, GameManager.screenHeight - DataUtil.lineHeight - 20,
                    GameManager.screenWidth / 2, DataUtil.lineHeight + 20, x, y, 2, 2)) {
                screen.dispatcher.handleCommand(cancelAction, this);
            }
        }
        return true;
    }

    @Override
    public final Object getPayload() {
        return null;
    }
}
