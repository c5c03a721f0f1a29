/*
 * Provides shared setups and a between-waves test; DealGameTest, ShopPageTest and RingScreenTest
 * build on the setups. waveOne loads a game through LoadingScene.open and taps past the wave's
 * guide. waveTwo applies GameData.restart to the enemy base and taps Next until the level in
 * bytes[2] moves on. The test then buys upgrades on the ShopPanel and reads GameData's counters
 * after each buy.
 */
package com.privozo.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.LoadingScene;
import com.privozo.game.MyGame;
import com.privozo.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Between waves (ShopPanel, layout 50): upgrades, the game menu, auto-summon. */
@RunWith(RobolectricTestRunner.class)
public class ShopPanelTest {
    /**
     * Read afresh on each call, since the scene held in GameManager's sound field is replaced when
     * the game changes scene.
     */
    static Screen layer() {
        return GameManager.getInstance().sound.uiLayer;
    }

    /**
     * Gems are read as the remainder of ints[9] divided by 100000000, so a stored 100000003 counts
     * as 3. Every gem check in these tests goes through this helper.
     */
    static int gems() {
        return GameData.data.ints[9] % 100000000;
    }

    /** Wave 1 entered as the story's corner opens it, its guide closed and its countdown over. */
    public static Device waveOne() {
        Device device = Device.start();
        device.frames(30);
        LoadingScene.open();
        device.frames(20);
        device.tap(480, 405);
        device.frames(100);
        return device;
    }

    /** Wave 1 entered and won (its enemy base leaves the field); the result's Next: wave 2. */
    public static Device waveTwo() {
        Device device = waveOne();
        // GameData.restart is applied to MyGame.enemyBase, and 300 frames pass before the result
        // screen is tapped.
        GameData.restart(MyGame.enemyBase);
        device.frames(300);
        // Next at (655, 451) is tapped up to 12 times, 5 frames apart, stopping once bytes[2] is
        // no longer 1, so a slow result screen needs no fixed wait.
        for (int i = 0; i < 12 && GameData.data.bytes[2] == 1; i++) {
            device.tap(655, 451);
            device.frames(5);
        }
        device.frames(30);
        return device;
    }

    @Test
    public void betweenWavesIncomeSkillAndUnitAreBoughtAShortfallIsRefusedAndAutoSummonTurnsOff() {
        Device device = waveTwo();
        assertTrue(layer().top() instanceof ShopPanel);
        // Wave 2 starts with 1 gem. One more makes 2, which pays for Income and Blast at 1 gem
        // each and leaves 0 for Cure's shortfall.
        assertEquals(1, gems());
        GameData.data.ints[9]++;
        // Income + (1036): table 143 row 1 column 8, 1 gem.
        device.tap(140, 422);
        device.frames(5);
        assertEquals(1, gems());
        // A bought upgrade is expected to move its shorts entry from 10000 to 10001.
        assertEquals(10001, GameData.data.shorts[28]);
        // Blast + (1011): record set 10 line 1, 1 gem; the hero learns it.
        device.tap(620, 122);
        device.frames(5);
        assertEquals(0, gems());
        assertEquals(10001, GameData.data.shorts[10]);
        // Soldier + (1020): table 143 row 1 column 0, 100 coins; the next income tick is put 10 s
        // of play away.
        int coins = GameData.data.ints[4];
        GameData.data.ints[2] = 0;
        device.tap(140, 122);
        device.frames(5);
        assertEquals(coins - 100, GameData.data.ints[4]);
        assertEquals(10001, GameData.data.shorts[16]);
        // Archer + opens on wave 3: nothing happens. Cure + costs a gem: the gems shortfall (1043).
        device.tap(140, 178);
        device.frames(5);
        assertTrue(layer().top() instanceof ShopPanel);
        device.tap(620, 290);
        device.frames(5);
        assertEquals(27, layer().top().confirmId);
        assertEquals(10000, GameData.data.shorts[13]);
        device.frames(10);
        device.tap(580, 390);
        device.frames(5);
        // MENU opens the game menu; Auto-summon (1050), then Turn off (1048).
        device.key("MENU");
        assertEquals(10, layer().top().confirmId);
        device.frames(12);
        device.tap(480, 190);
        device.frames(14);
        assertEquals(39, layer().top().confirmId);
        device.tap(585, 304);
        device.frames(5);
        // bytes[19] at 1 means auto-summon is off, matching Device.describe, which reports on for
        // 0.
        assertEquals(1, GameData.data.bytes[19]);
    }
}
