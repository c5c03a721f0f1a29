/*
 * Tests the in-battle game menu by tapping coordinates on the 960 by 540 surface. gameMenu builds
 * on ShopPanelTest.waveOne and then taps the hero's portrait. Each test then picks a command and
 * checks which ItemScreen comes up, by its confirmId, or what GameData holds afterwards. The
 * frames waited after each tap give the newly opened screen time before the next tap reaches it.
 */
package com.privozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MenuScene;
import com.privozo.ui.screen.ShopPanelTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game menu's commands during wave 1 (ItemScreen 10, opened by the hero's portrait). */
@RunWith(RobolectricTestRunner.class)
public class DealGameTest {
    /** Wave 1 entered, its guide closed, and the game menu opened by the hero's portrait. */
    public static Device gameMenu() {
        Device device = ShopPanelTest.waveOne();
        device.tap(94, 504);
        device.frames(25);
        return device;
    }

    @Test
    public void aSkillUpgradeDuringTheWaveRaisesNothingAndCostsNothing() {
        Device device = gameMenu();
        // Two gems are added first, so a count still at 2 afterwards shows the upgrade took none,
        // and shorts[10] staying at 10000 shows the skill did not rise.
        GameData.data.ints[9] += 2;
        // Skills (1003), then Upgrade (1011): skills are raised only between waves.
        device.tap(270, 190);
        device.frames(14);
        device.tap(380, 424);
        device.frames(5);
        assertEquals(2, GameData.data.ints[9] % 100000000);
        assertEquals(10000, GameData.data.shorts[10]);
    }

    @Test
    public void mainMenuAsksAndItsYesLeavesTheBattle() {
        Device device = gameMenu();
        // Main menu (1007): the question (ItemScreen 16), whose Yes sends 1008.
        device.tap(480, 414);
        device.frames(14);
        // top() is the uppermost screen of the scene's uiLayer, and confirmId 16 identifies the
        // question it shows.
        assertEquals(16, GameManager.getInstance().sound.uiLayer.top().confirmId);
        // (380, 390) is the Yes spot of a yes/no question, the same spot used in the other
        // confirmation tests.
        device.tap(380, 390);
        device.frames(20);
        assertTrue(GameManager.getInstance().sound instanceof MenuScene);
    }

    @Test
    public void leaveWaveAsksAndItsYesGoesBackToTheMenu() {
        Device device = gameMenu();
        // Leave wave (30014): DealTwo.showBackToMenuPrompt's question (ItemScreen 43), whose Yes sends 30011.
        device.tap(690, 246);
        device.frames(20);
        assertEquals(43, GameManager.getInstance().sound.uiLayer.top().confirmId);
        device.tap(380, 390);
        device.frames(20);
        assertTrue(GameManager.getInstance().sound instanceof MenuScene);
    }

    @Test
    public void helpOpensInTheMenusPlaceAndItsBackCloses() {
        Device device = gameMenu();
        // Help (1004: ItemScreen 21 in the menu's place), then its Back (1041).
        device.tap(480, 358);
        device.frames(14);
        assertEquals(21, GameManager.getInstance().sound.uiLayer.top().confirmId);
        device.tap(700, 430);
        device.frames(5);
        // Back is expected to leave the layer inactive, so the game menu does not come back under
        // the closed help.
        assertFalse(GameManager.getInstance().sound.uiLayer.isActive());
    }
}
