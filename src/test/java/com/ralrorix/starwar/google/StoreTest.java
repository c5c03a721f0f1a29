/*
 * Holds the store tests and the battle setup used by AdsTest and RatingRewardTest. startBattle
 * sends command 101, taps past the guide, sets MyGame.incomePerTick to 0 and clears FlurryAgent's
 * logged events so later counts start clean. buy opens the pack list from the HUD and taps a row.
 * One test checks that a pack pays out only after MarketStore answers paid, and only once; the
 * other checks the offer wall and its coin delta credited on resume.
 */
package com.ralrorix.starwar.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.android.vending.billing.MarketStore;
import com.flurry.android.FlurryAgent;
import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.privozo.util.FileUtil;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Starts the app and enters the first wave as the menu's start command does, past the guide
     * and the countdown. The wave's income is stopped so coin counts are exact.
     */
    static Device startBattle() {
        Device device = Device.start();
        device.frames(30);
        GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(101, null);
        device.frames(40);
        device.tap(480, 405);
        device.frames(100);
        MyGame.incomePerTick = 0;
        FlurryAgent.loggedEvents.clear();
        return device;
    }

    /** The HUD's store button (1058), then a row of the pack list (ItemScreen 20). */
    static void buy(Device device, int x, int y) {
        device.tap(920, 175);
        device.frames(12);
        device.tap(x, y);
        device.frames(10);
    }

    @Test
    public void aPackIsCreditedOnlyWhenPaidAndThenOnlyOnce() {
        Device device = startBattle();
        int coins = GameData.data.ints[4];
        int gems = GameData.data.ints[9];

        buy(device, 330, 238);
        // Without a paid answer, the tap at (680, 450) is expected to leave the coins as they
        // were.
        device.tap(680, 450);
        device.frames(10);
        assertEquals(coins, GameData.data.ints[4]);

        // From here on, MarketStore is told through answerPaidForTest(true) to answer paid.
        MarketStore.answerPaidForTest(true);
        buy(device, 330, 238);
        device.tap(630, 238);
        device.frames(10);
        assertEquals(coins, GameData.data.ints[4]);
        // After the pack row and (630, 238), no coins have been added yet and file 08adc holds
        // eight bytes with 1 at indexes 1 and 5. The tap at (680, 450) then credits 6000 coins and
        // 15 gems, and the file reads eight zeros.
        assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 1, 0, 0}, FileUtil.readBytes("08adc"));
        device.tap(680, 450);
        device.frames(10);
        assertEquals(coins + 6000, GameData.data.ints[4]);
        assertEquals(gems + 15, GameData.data.ints[9]);
        assertArrayEquals(new byte[8], FileUtil.readBytes("08adc"));
        assertTrue(FlurryAgent.loggedEvents.contains("uniquePayingUser"));

        // Command 1056 sent again afterwards must not credit the pack a second time, so the coins
        // stay at the earlier count plus 6000.
        GameManager.getInstance().sound.uiLayer.dispatcher.handleCommand(1056, null);
        assertEquals(coins + 6000, GameData.data.ints[4]);
    }

    @Test
    public void theOfferWallOpensAndItsCoinDeltaIsCreditedWithTheRewardText() {
        Device device = startBattle();
        int coins = GameData.data.ints[4];

        // The row at (330, 450) is expected to start SponsorPayPublisher's offer wall activity.
        buy(device, 330, 450);
        assertEquals(SponsorPayPublisher.OFFER_WALL_ACTIVITY,
                Shadows.shadowOf(device.activity).getNextStartedActivity().getComponent().getClassName());

        // The queued delta of 300 is expected to be credited on the next resume, together with the
        // text "300 coins reward" and the uniqueOfferwallUser event.
        SponsorPayPublisher.setPendingDeltaOfCoins(300);
        device.pause();
        device.resume();
        assertEquals(coins + 300, GameData.data.ints[4]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("300 coins reward", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(FlurryAgent.loggedEvents.contains("uniqueOfferwallUser"));
    }
}
