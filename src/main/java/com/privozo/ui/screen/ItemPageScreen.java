/*
 * Shows a full-screen grid of numbered cells, twenty per page in five columns and four rows,
 * across five pages. Cells below the completed count are drawn unlocked. onStart reads the page
 * and the completed count from GameController.purchaseBlob and sizes the cells from image 176.
 * paintAt draws the grid, a page indicator and an optional button. A tap on an unlocked cell
 * stores its 1-based number in MyGame.startLevel and calls screenRouter.route; the page strip
 * pages back or forward, and the button sets active.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.privozo.game.Sound;
import com.privozo.game.com.GameController;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class ItemPageScreen extends GameElement {

    public int itemCount = 0;
    public int page = 0;
    public int pageIndex = 0;
    public boolean showButton = false;
    public int cellWidth;
    public int cellHeight;

    private static void drawItem(Graphics g, int x, int y, int index, boolean unlocked) {
        int imageOffset = 0;
        // Locked cells use the three images that follow the unlocked ones, 179 to 181 instead of
        // 176 to 178.
        if (!unlocked) {
            imageOffset = 3;
        }
        Painter.drawImage(g, 176 + imageOffset, x, y);
        Painter.drawImage(g, 177 + imageOffset, x + 28, y + 24);
        // The number index+1 shifts left by 6 px per extra digit: index 8 draws 9 at x+40, index 9
        // draws 10 at x+34, and index 99 draws 100 at x+28.
        if (index < 9) { //0 - 8
            Painter.drawNumber(g, index + 1, 178 + imageOffset, x + 40, y + 48);
        } else if (index < 99) {
            Painter.drawNumber(g, index + 1, 178 + imageOffset, x + 34, y + 48);
        } else {
            Painter.drawNumber(g, index + 1, 178 + imageOffset, x + 28, y + 48);
        }
    }

    @Override
    public final void onStart() {
        startX = 0;// 开始的X坐标
        startY = 0;// 开始的Y坐标
        distance = GameManager.screenWidth;
        height = GameManager.screenHeight;
        page = GameController.purchaseBlob[1] - 1;
        //要是当前为负数
        if (page < 0) {
            page = 0;
        }
        itemCount = GameController.purchaseBlob[2];// 已完成的数量
        // A count of 0 is raised to 1, so the first cell is always unlocked.
        if (itemCount == 0) {
            itemCount = 1;
        }
        short[] sprites = DataLoader.getInfo(176);
        // The cell pitch is entries 2 and 3 of image 176's info plus 70 px horizontal and 16 px
        // vertical spacing.
        cellWidth = sprites[2] + 70;
        cellHeight = sprites[3] + 16;
        if (GameManager.getInstance().sound instanceof GameData) {
            GameManager.menuOpen = false;
        }
    }

    @Override
    public final void paint(Graphics g) {
        paintAt(g, startX, startY);
    }

    @Override
    public final void paintAt(Graphics g, int frameX, int frameY) {
        Painter.drawImage(g, 76, frameX, frameY);
        Painter.fillRect(g, frameX + 15, frameY + 25, 930, 502, 0x061325);
        for (int i = 0; i < 20; i++) {// 每页二十个
            // Cell i of the page maps to the global index pageIndex*20+i, at column i%5 and row
            // i/5. For example, i=7 on page 1 is index 27, in column 2 and row 1.
            int index = (pageIndex * 20) + i;
            if (index < itemCount) {
                ItemPageScreen.drawItem(g, frameX + 80 + (i % 5) * cellWidth, frameY + 30 + (i / 5) * cellHeight,
                        index, true);
            } else {
                ItemPageScreen.drawItem(g, frameX + 80 + (i % 5) * cellWidth, frameY + 30 + (i / 5) * cellHeight,
                        index, false);
            }
        }
        Painter.drawImage(g, 182, frameX + 300, frameY + 460);
        Painter.drawImage(g, 183, frameX + 500, frameY + 460);
        Painter.drawImage(g, 184, frameX + 440, frameY + 480);
        Painter.drawNumber(g, pageIndex + 1, 78, frameX + 410, frameY + 480);
        // The total is fixed at 5, matching the pageIndex limit of 4 in canPress.
        Painter.drawNumber(g, 5, 78, frameX + 464, frameY + 480);
        if (showButton) {
            Painter.drawImage(g, 82, frameX + 700, frameY + 470);
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final boolean canPress(int x, int y) {
        // 翻页按钮区域之外
        if (!DataUtil.collides(x, y, 300, 460, 294, 63)) {
            int selectedItem = 0;
            for (int i = 0; i < 20; i++) {
                if (DataUtil.collides(x, y, startX + 80 + (i % 5) * cellWidth,
                        startY + 30 + (i / 5) * cellHeight, cellWidth, cellHeight)) {
                    selectedItem = i;
                    // Only cells below itemCount set startLevel; a tap on a locked cell changes
                    // nothing.
                    if (((pageIndex * 20) + selectedItem) < itemCount) {// 要是所选的关卡不超出已完成的
                        Sound.playSound(109);
                        MyGame.startLevel = ((pageIndex * 20) + selectedItem) + 1;
                        GameController.screenRouter.route(6, (byte) 1, new int[]{11});
                    }
                    break;
                }
            }
            if (DataUtil.collides(x, y, 700, 460, 182, 54) && showButton) {
                Sound.playSound(109);
                active = true;
            }
            return true;
        }
        // 左半边为上一页，右半边为下一页
        if (x - 300 < 147) {
            // 147 is half the 294-px strip width, so a tap at x=400 gives 100 and pages back.
            // Paging stops at 0 and 4, but the click sound plays even when the page does not
            // change.
            if (pageIndex > 0) {
                pageIndex--;
            }
            Sound.playSound(109);
        } else {
            if (pageIndex < 4) {
                pageIndex++;
            }
            Sound.playSound(109);
        }
        return true;
    }

    @Override
    public final Object getPayload() {
        return null;
    }

    @Override
    public final boolean canRelease(int x, int y) {
        return true;
    }

    @Override
    public final boolean canDrag(int x, int y) {
        return true;
    }
}
