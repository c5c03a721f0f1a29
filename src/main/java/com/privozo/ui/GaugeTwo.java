/*
 * Loading screen with two modes chosen by GameController.saveState. With 0, onEnter builds a
 * spinner once. render then draws a bar fed by FileUtil.getProgress, but only on the second entry,
 * and drawProgressBar draws the same bar with a value that merely cycles. With 1, a multi-line
 * hint text is laid out once, and render shows it over a framed background with a looping scroll
 * bar. onEnter must run before either draw method, since it creates the spinner and the hint.
 */
package com.privozo.ui;

import com.privozo.data.DataLoader;
import com.privozo.data.SpriteData;
import com.privozo.engine.AnimatedEntity;
import com.privozo.engine.Entity;
import com.privozo.game.MyGame;
import com.privozo.game.GameManager;
import com.privozo.game.com.GameController;
import com.privozo.ui.text.TextBox;
import com.privozo.util.FileUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public class GaugeTwo extends BaseScreen {

    public Entity spinner;
    public Entity backdrop = null;
    public int frameCount = 0;
    public int progress = 0;
    public TextBox hintText = null;
    int entryCount = 0;
    public int hintY = 0;

    @Override
    public final void onEnter() {
        if (GameController.saveState == 0) {
            if (spinner == null) {
                spinner = new AnimatedEntity((SpriteData) DataLoader.loadSprite(235));
                spinner.attach(null, (short) -1);
            }
        } else if (hintText == null) {
            hintText = new TextBox();
            hintText.layout(String.valueOf(TextBox.messagePrefix) + "\u0011"
                    + "\u6309\u6570\u5b57\u952e1\u30012\u30013\u30014\u53ec\u5524\u5175\u79cd.\n" + "\u64cd\u4f5c\u82f1\u96c4\u65b9\u5411\u952e\u53ef\u79fb\u52a8\uff0cOK\u952e\u653b\u51fb\uff0c7\u30018\u30019\u952e\u65bd\u653e\u6280\u80fd.\n" + "\u7b2c\u4e00\u6b21\u8fdb\u5165\u6e38\u620f\u53ef\u80fd\u4f1a\u7b49\u5f85\u7a0d\u957f\u7684\u65f6\u95f4",
                    (short) (GameManager.gameWidth - 20), -1);
            // hintY comes from the text box's heights[3] and is used to centre the text vertically
            // in render.
            hintY = hintText.heights[3];
        }
        frameCount = 0;
        progress = 0;
        // render shows the file-progress bar only on the second entry.
        entryCount++;
    }

    @Override
    public final void drawProgressBar(Graphics g) {
        frameCount++;
        Painter.fillRect(g, 0, 0, GameManager.viewWidth, GameManager.viewHeight, 0);
        int barWidth = 400;
        // Without sound the bar narrows from 400 to 280. It sits at three quarters of the view
        // height and is centred horizontally, so a 640-wide view gives x = 120 for the 400 bar.
        if (!GameController.soundOn) {
            barWidth = 280;
        }
        int barY = (GameManager.viewHeight * 3) / 4;
        int x = (GameManager.viewWidth - barWidth) / 2;
        MyGame.drawBar(g, x, barY, barWidth, 100, 99, 20, true);
        // Every fourth frame the shown value rises by one and wraps from 100 back to 0,
        // independent of any real loading.
        if (frameCount % 4 == 0) {
            progress++;
            if (progress > 99) {
                progress = 0;
            }
        }
        MyGame.drawBar(g, x + 11, barY + 17, barWidth - 22, progress, 100, 10, true);
        // The spinner moves along the inner bar. At progress 50 with the 400 bar, 50 * 378 / 101 =
        // 187, so it is drawn at x - 24 + 187.
        spinner.drawAt(g, (x - 24) + (((progress * (barWidth - 22)) / 101)), barY + 45, (byte) 0);
        if (frameCount % 4 == 0) {
            spinner.update();
        }
    }

    @Override
    public final void render(Graphics g) {
        if (GameController.saveState == 1) {
            Painter.drawBackground(g, 0, 0, GameManager.gameWidth, GameManager.gameHeight + 46);
            Painter.drawOverlay(g, 0, 0, GameManager.gameWidth, GameManager.gameHeight + 46, false);
            Painter.drawFrame(g, 0, 0, GameManager.gameWidth, GameManager.gameHeight + 46);
            g.setColor(15658734);
            g.fillRect(10, 460, GameManager.gameWidth - 20, 18);
            g.setColor(5519419);
            // The fill width is scrollX modulo the inner track. scrollX grows by 3 per frame and
            // returns to 0 once past gameWidth - 24, so the fill loops.
            g.fillRect(12, 462, scrollX % ((GameManager.gameWidth - 20) - 4), 14);
            scrollX += 3;
            if (scrollX > (GameManager.gameWidth - 20) - 4) {
                scrollX = 0;
            }
            hintText.paint(g, (short) 10, (short) ((GameManager.gameHeight - hintY) / 2));
            return;
        } else if (entryCount == 2) {
            frameCount++;
            Painter.fillRect(g, 0, 0, GameManager.viewWidth, GameManager.viewHeight, 0);
            // the wide bar sits the spinner 5 pixels lower
            int barWidth = 400,spinnerDrop=5;
            if (!GameController.soundOn) {
                barWidth = 280;
                spinnerDrop=0;
            }
            int barY = (GameManager.viewHeight * 3) / 4;
            int x = (GameManager.viewWidth - barWidth) / 2;
            MyGame.drawBar(g, x, barY, barWidth, 100, 99, 20, true);
            progress = FileUtil.getProgress();
            MyGame.drawBar(g, x + 11, barY + 17, barWidth - 22, progress, 100, 10, true);
            spinner.drawAt(g, (x - 24) + (((progress * (barWidth - 22)) / 101)), barY + 45+spinnerDrop, (byte) 0);
            if (frameCount % 4 == 0) {
                spinner.update();
                return;
            }
        }
    }
}
