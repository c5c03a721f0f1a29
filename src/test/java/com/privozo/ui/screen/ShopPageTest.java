/*
 * Checks buying in the equipment shop during wave 1. Each purchase is a tap on a list line at x
 * 700, then on Buy at (546, 490). The tests read the hero's DAMAGE value, the equipment levels in
 * GameData.data.bytes and the gem count from ShopPanelTest.gems().
 */
package com.privozo.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privozo.data.DataLoader;
import com.privozo.data.EffectOverlay;
import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.ui.DealGameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The equipment shop (ShopPage 51, tables 150-153) opened from the game menu during wave 1. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {
    @Test
    public void anItemIsBoughtWithGemsOneAboveTheRankAndOneTooDearAreRefused() {
        // The game menu; Equipment (1039).
        Device device = DealGameTest.gameMenu();
        device.tap(270, 414);
        device.frames(14);
        ShopPage page = (ShopPage) ShopPanelTest.layer().top();
        // One gem is added, exactly the Iron Sword's price, so the count is expected to fall to 0
        // after the buy.
        GameData.data.ints[9]++;
        int attack = GameData.hero.values[EffectOverlay.DAMAGE];
        // Line 0, the Iron Sword: 1 gem, rank 1, attack 2.
        device.tap(700, 110);
        device.tap(546, 490);
        assertEquals(0, ShopPanelTest.gems());
        assertEquals(attack + 2, GameData.hero.values[EffectOverlay.DAMAGE]);
        assertEquals(1, GameData.data.bytes[9]);
        // Line 2 is now the Storm Blade, rank 2: text 69.
        device.tap(700, 239);
        device.tap(546, 490);
        ItemScreen refusal = (ItemScreen) ShopPanelTest.layer().top();
        assertEquals(DataLoader.getString(69), String.join(" ", refusal.titleLabel.lines));
        device.frames(10);
        device.tap(480, 390);
        device.frames(5);
        // Line 0, the Steel Sword: 2 gems, none left: the gems shortfall (1043).
        device.tap(700, 110);
        device.tap(546, 490);
        // With no gems left, confirmation 27 appears. Its button at (580, 390) is expected to
        // close it and leave the same ShopPage object on top, not a new one.
        assertEquals(27, ShopPanelTest.layer().top().confirmId);
        device.frames(10);
        device.tap(580, 390);
        device.frames(5);
        assertTrue(ShopPanelTest.layer().top() == page);
        // The Health tab and back: the list holds the five items not owned.
        device.tap(645, 52);
        device.tap(531, 52);
        assertEquals(5, page.rowCount);
    }

    @Test
    public void aShortListDoesNotScrollAndBuyOnAnEmptyListSellsNothing() {
        Device device = DealGameTest.gameMenu();
        // The Leather Vest owned, rank 2, 8 gems: the Health tab lists the Chain Mail alone.
        GameData.data.bytes[10] = 1;
        GameData.data.shorts[20] = 10001;
        GameData.data.ints[9] += 8;
        device.tap(270, 414);
        device.frames(14);
        ShopPage page = (ShopPage) ShopPanelTest.layer().top();
        device.tap(645, 52);
        // The down arrow leaves the one line where it is drawn.
        device.tap(946, 355);
        device.frames(5);
        // scrollOffset plus dragDelta is the list's drawn shift, so a sum of 0 means the arrow
        // moved nothing.
        assertEquals(0, page.scrollOffset + page.dragDelta);
        // The line bought (4 gems), then Buy again on the empty list.
        device.tap(700, 110);
        device.tap(546, 490);
        // The second Buy meets an empty list and is expected to change neither the gems nor
        // bytes[10], which stays at 2 after the one purchase.
        device.tap(546, 490);
        assertEquals(4, ShopPanelTest.gems());
        assertEquals(2, GameData.data.bytes[10]);
    }
}
