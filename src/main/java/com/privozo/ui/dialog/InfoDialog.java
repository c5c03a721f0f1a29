/*
 * Shows a black screen with a title image centred 10 px from the top and a body image placed 16 px
 * below the title's height. After ten paints it also shows a footer image at the bottom. Touches
 * are ignored until the footer is visible; then the left half of a footer-high bottom strip sends
 * okAction and the right half sends cancelAction.
 */
package com.privozo.ui.dialog;

import com.privozo.data.Frame;
import com.privozo.game.GameManager;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.FileUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

/*
 * 三张图片组成的对话框，底部按钮在十帧之后出现
 */

public final class InfoDialog extends GameElement {

    public Frame titleImage = null;
    public Frame bodyImage = null;
    public Frame footerImage = null;
    public int showFrames = 0;

    @Override
    public final void onStart() {
        titleImage = FileUtil.loadImage("/box/1.png");
        bodyImage = FileUtil.loadImage("/box/2.png");
        footerImage = FileUtil.loadImage("/box/3.png");
        okAction = 30021;
        cancelAction = 30002;
        targetId = 14;
        nextId = 15;
    }

    @Override
    public final void paint(Graphics g) {
        //清屏
        Painter.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0x000000);
        Painter.drawImage(g, titleImage, (GameManager.screenWidth - titleImage.getWidth()) / 2, 10);
        Painter.drawImage(g, bodyImage, (GameManager.screenWidth - bodyImage.getWidth()) / 2, titleImage.getHeight() + 16);
        // showFrames counts paints up to 10: paints 1 to 10 only increment it, so the footer first
        // appears on the 11th paint.
        if (showFrames < 10) {
            showFrames++;
        } else {
            Painter.drawImage(g, footerImage, (GameManager.screenWidth - footerImage.getWidth()) / 2,
                    GameManager.screenHeight - footerImage.getHeight());
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final boolean canPress(int x, int y) {
        if (showFrames >= 10) {
            // Each hit strip spans half the screen width, not the footer image width, and is as
            // tall as the footer image.
            if (DataUtil.collidesRect(0, GameManager.screenHeight - footerImage.getHeight(), GameManager.screenWidth / 2,
                    footerImage.getHeight(), x, y, 2, 2)) {
                screen.dispatcher.handleCommand(okAction, this);
            } else if (DataUtil.collidesRect(GameManager.screenWidth / 2, GameManager.screenHeight - footerImage.getHeight(), GameManager.screenWidth / 2,
                    footerImage.getHeight(), x, y, 2, 2)) {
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
