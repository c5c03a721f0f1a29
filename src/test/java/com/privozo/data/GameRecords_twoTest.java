/*
 * Plays to wave two, restarts the device and checks that the menu comes back with the saved
 * records. Start must then resume the saved wave, with the same coins and gems, straight into the
 * shop panel.
 */
package com.privozo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MenuScene;
import com.privozo.game.com.GameController;
import com.privozo.ui.screen.ShopPanel;
import com.privozo.ui.screen.ShopPanelTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings blob ("08xjh") and the battle record ("kg08x11") kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class GameRecords_twoTest {
    @Test
    public void wavesProgressCoinsAndGemsAreKeptAndStartContinuesTheSavedWave() {
        Device device = ShopPanelTest.waveTwo();
        // Read before the restart, to compare with the values after resuming.
        int coins = GameData.data.ints[4];
        int gems = GameData.data.ints[9];
        device.restart();
        device.frames(30);
        assertTrue(GameManager.getInstance().sound instanceof MenuScene);
        assertEquals(2, GameController.purchaseBlob[1]);
        assertEquals(2, GameController.purchaseBlob[2]);
        // The new run's sound prompt (OK), then Start (102): past wave 1 there is no first-time
        // question; the saved wave goes on.
        device.tap(200, 520);
        device.tap(340, 140);
        device.frames(20);
        // Start must neither put the wave back to 1 nor change either balance.
        assertEquals(2, GameData.data.bytes[2]);
        assertEquals(coins, GameData.data.ints[4]);
        assertEquals(gems, GameData.data.ints[9]);
        assertTrue(GameManager.getInstance().sound.uiLayer.top() instanceof ShopPanel);
    }
}
