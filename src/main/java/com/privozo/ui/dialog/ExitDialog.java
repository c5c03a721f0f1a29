/*
 * Shows a full-screen exit confirmation: a black background, one of two centred images chosen by
 * kind, and an OK/back (kind 0) or OK/exit (kind 1) label pair along the bottom, unless footer
 * images replace the labels. kind must be set before onStart, because onStart loads only the image
 * that kind selects and paint draws that same one. A tap in the bottom-left half sends okAction
 * and a tap in the bottom-right half sends cancelAction to the screen dispatcher. Both action
 * codes also depend on kind.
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
 * 退出对话框
 */

public final class ExitDialog extends GameElement {

    public Frame exitImage;//退出图片
    public Frame footerLeft;
    /**
     * Loaded only when kind is not 0; in that case exitImage is left unset.
     */
    public Frame exitImageAlt = null;//退出图片2
    public Frame footerRight = null;
    public byte kind = 0;

    @Override
    public final void onStart() {
        if (kind == 0) {
            exitImage = FileUtil.loadImage("/box/exit1.png");
            okAction = 30010;
            cancelAction = 0;
        } else {
            exitImageAlt = FileUtil.loadImage("/box/exit2.png");
            okAction = 30020;
            cancelAction = 30010;
        }
        targetId = 14;
        nextId = 15;
    }

    @Override
    public final void paint(Graphics g) {
        Painter.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0x000000);
        if (kind == 0) {
            Painter.drawImage(g, exitImage, (GameManager.screenWidth - exitImage.getWidth()) / 2,
                    (GameManager.screenHeight - exitImage.getHeight()) / 2);
        } else {
            Painter.drawImage(g, exitImageAlt, (GameManager.screenWidth - exitImageAlt.getWidth()) / 2,
                    (GameManager.screenHeight - exitImageAlt.getHeight()) / 2);
        }
        // footerRight is drawn whenever footerLeft is set, so both must be assigned together.
        if (footerLeft != null) {
            Painter.drawImage(g, footerLeft, 0, GameManager.screenHeight - footerLeft.getHeight());
            Painter.drawImage(g, footerRight, GameManager.screenWidth - footerRight.getWidth(), GameManager.screenHeight - footerRight.getHeight());
        } else if (kind == 0) {
            Painter.drawText(g, "确定", 0, GameManager.screenHeight - DataUtil.lineHeight, 0xFFFFFF);
            // Right-aligns the two-character label by subtracting two character widths from the
            // screen width.
            Painter.drawText(g, "返回", GameManager.screenWidth - DataUtil.charWidth * 2, GameManager.screenHeight - DataUtil.lineHeight, 0xFFFFFF);
        } else if (kind == 1) {
            Painter.drawText(g, "确定", 0, GameManager.screenHeight - DataUtil.lineHeight, 0xFFFFFF);
            Painter.drawText(g, "退出", GameManager.screenWidth - DataUtil.charWidth * 2, GameManager.screenHeight - DataUtil.lineHeight, 0xFFFFFF);
        }
        // Advances the inherited count once per paint and stops at limit.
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
        if (!super.canPress(x, y)) {
            // The touch is tested as a 2x2 box against a bottom strip lineHeight+20 tall. For
            // example, on a 480-wide screen a tap at x=100 falls in the left half (0 to 239) and
            // sends okAction.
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
