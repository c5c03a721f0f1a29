/*
 * Plays one sprite animation over the whole view and waits for a tap in its bottom-right corner
 * once the animation's state is 1. onStart disables the element, builds the animation from sprite
 * 399 and attaches itself as the listener, so the animation calls onMessage back. onMessage resets
 * the animation with 1 and writes values into both the entity and the animation. Each paint clears
 * the view and draws the sprite, while onEnd advances it with update.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.data.SpriteData;
import com.privozo.data.com.EntityListener;
import com.privozo.engine.AnimatedEntity;
import com.privozo.engine.Entity;
import com.privozo.game.GameManager;
import com.privozo.game.Sound;
import com.privozo.ui.GameElement;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;
import com.privozo.util.Painter;

public final class AnimationScreen extends GameElement implements EntityListener {

    public int frame = 0;
    public AnimatedEntity animation = null;

    @Override
    public final void onStart() {
        enabled = false;
        animation = new AnimatedEntity((SpriteData) DataLoader.loadSprite(399));
        animation.attach(this, (short) 1);
        animation.reset((byte) 0);
    }

    @Override
    public final void onMessage(Entity e) {
        animation.reset((byte) 1);
        DataUtil.setByteAt(e.byteValues, 4, (byte) 1);
        DataUtil.setShortAt(animation.shortValues, 0, (short) -1);
    }

    @Override
    public final void paint(Graphics g) {
        if (count < limit) {
            count++;
        }
        paintAt(g, startX, startY);
    }

    @Override
    public final void paintAt(Graphics g, int frameX, int frameY) {
        Painter.fillRect(g, 0, 0, GameManager.viewWidth, GameManager.viewHeight, 0);//清屏
        // The sprite is anchored at the view's horizontal centre and bottom edge; frameX and
        // frameY are not used.
        animation.drawAt(g, GameManager.viewWidth / 2, GameManager.viewHeight, (byte) 0);//画特效
    }

    @Override
    public final void onEnd() {
        if (animation != null) {
            animation.update();
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final boolean canPress(int x, int y) {
        if (!super.canPress(x, y) && animation != null && animation.getState() == 1) {
            // 右下角 200x200 区域
            if (DataUtil.collidesRect(x, y, 2, 2, startX + GameManager.viewWidth - 200,
                    startY + GameManager.viewHeight - 200, 200, 200)) {
                screen.dispatcher.handleCommand(101, this);
                Sound.playSound(109);
            }
        }
        return true;
    }

    @Override
    public final Object getPayload() {
        return null;
    }

    @Override
    public final void onResume() {
        DataLoader.release(3, null);
    }
}
