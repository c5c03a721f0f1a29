/*
 * Follows the activity's adView banner through a battle. It is expected visible once
 * StoreTest.startBattle is done, then hidden and shown again as MyGame.adTimer passes the times
 * set. It is hidden again back at the menu and shown when command 101 starts another battle.
 */
package com.ralrorix.starwar.google;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.privozo.device.Device;
import com.privozo.game.GameManager;
import com.privozo.game.MenuScene;
import com.privozo.game.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void theBannerIsShownAndHiddenAsTheGameAsks() {
        Device device = StoreTest.startBattle();
        assertEquals(View.VISIBLE, device.activity.adView.getVisibility());

        // The battle's ad cycle: hidden 300 s in, shown again after 420 s.
        MyGame.adTimer = 300000 - GameManager.frameDelay;
        device.frames(1);
        assertEquals(View.GONE, device.activity.adView.getVisibility());
        MyGame.adTimer = 420000;
        device.frames(1);
        assertEquals(View.VISIBLE, device.activity.adView.getVisibility());

        // Leaving the battle hides it, entering one shows it.
        device.key("BACK");
        // During a battle, button 1 of the BACK dialog is expected to lead to MenuScene within 30
        // frames rather than to exit.
        device.dialog(1);
        device.frames(30);
        assertEquals(MenuScene.class, GameManager.getInstance().sound.getClass());
        assertEquals(View.GONE, device.activity.adView.getVisibility());
        // Command 101 goes straight to the menu's dispatcher, with no tap, and 40 frames let the
        // battle start.
        GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(101, null);
        device.frames(40);
        assertEquals(View.VISIBLE, device.activity.adView.getVisibility());
    }
}
