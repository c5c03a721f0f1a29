/*
 * Tests the prize wheel. spin taps its centre and polls in steps of 10 frames, at most 80 times,
 * until a Message2 panel tops the layer, and ok taps that panel's OK. One test reaches the wheel
 * from wave 2's shop and expects a base repair. The other pushes a RingScreen started with 5
 * straight onto the layer and expects coins.
 */
package com.privozo.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privozo.data.EffectOverlay;
import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.game.LoadingScene;
import com.privozo.game.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prize wheel (RingScreen 100): the spin, where it stops, the prize (DealGame 1032). */
@RunWith(RobolectricTestRunner.class)
public class RingScreenTest {
    /** Taps the wheel's centre and waits for the prize panel. */
    private static void spin(Device device) {
        device.tap(480, 270);
        // The limit of 80 rounds (800 frames) keeps a wheel that never stops from hanging the run,
        // and the checks after the spin then decide the outcome.
        for (int i = 0; i < 80 && !(ShopPanelTest.layer().top() instanceof Message2); i++) {
            device.frames(10);
        }
        device.frames(5);
        // The battle goes on under the wheel: the next income tick is put 10 s of play away.
        GameData.data.ints[2] = 0;
    }

    /** The prize panel's OK (1032). */
    private static void ok(Device device) {
        device.tap(480, 354);
        device.frames(3);
    }

    @Test
    public void onWaveTwoTheWheelStopsAtSlotFourAndRepairsTheBase() {
        Device device = ShopPanelTest.waveTwo();
        // Lucky wheel (1028): on waves below 5 the slot is the wave times 2.
        device.tap(620, 422);
        device.frames(5);
        assertEquals(4, ShopPanelTest.layer().top().getLayer());
        spin(device);
        // The base loses 400 HP before OK so a repair has room to show. The test expects 300 of it
        // back and the wheel screen (id 100) gone from the layer.
        MyGame.playerBase.values[EffectOverlay.HP] -= 400;
        int health = MyGame.playerBase.values[EffectOverlay.HP];
        ok(device);
        assertNull(ShopPanelTest.layer().findScreen((short) 100));
        assertEquals(health + 300, MyGame.playerBase.values[EffectOverlay.HP]);
    }

    @Test
    public void anOddSlotPaysItsCoins() {
        Device device = Device.start();
        device.frames(30);
        LoadingScene.open();
        device.frames(20);
        RingScreen ring = new RingScreen();
        ring.start(5);
        ShopPanelTest.layer().pushScreen(ring);
        device.frames(2);
        spin(device);
        int coins = GameData.data.ints[4];
        ok(device);
        assertEquals(coins + 1000, GameData.data.ints[4]);
    }
}
