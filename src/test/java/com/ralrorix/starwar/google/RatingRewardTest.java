/*
 * Follows the rating prompt by sending the result screen's Next command (1027) to the dispatcher.
 * No dialog is expected after wave 1, and a rating AlertDialog after wave 2. Button 1 followed by
 * a pause and resume is expected to add 400 coins and show a reward dialog, and neither prompt nor
 * reward comes a second time.
 */
package com.ralrorix.starwar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.TextView;

import com.privozo.device.Device;
import com.privozo.game.GameData;
import com.privozo.ui.CommandDispatcher;
import com.privozo.game.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingRewardTest {
    /**
     * Reads the text an AlertDialog shows in Android's standard message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ratingPastLevelOneGives400CoinsOnResume() {
        Device device = StoreTest.startBattle();
        CommandDispatcher results = GameManager.getInstance().sound.uiLayer.dispatcher;

        // The result screen's Next (1027) after wave 1 asks for no rating, after wave 2 it does.
        results.handleCommand(1027, null);
        device.frames(2);
        assertNull(ShadowDialog.getLatestDialog());
        results.handleCommand(1027, null);
        device.frames(2);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("If you enjoy this game, would you mind taking a moment to rate it?", message(rating));

        int coins = GameData.data.ints[4];
        device.dialog(1);
        // The reward is checked only after a pause and resume, the point at which the test expects
        // it to be credited.
        device.pause();
        device.resume();
        assertEquals(coins + 400, GameData.data.ints[4]);
        assertEquals("400 coins reward !", message((AlertDialog) ShadowDialog.getLatestDialog()));

        // The prompt was saved as done: no second one, and no second reward.
        results.handleCommand(1027, null);
        device.frames(2);
        device.pause();
        device.resume();
        // The third Next is expected to add only ints[8] coins and nothing from the rating, so the
        // total is the earlier count plus 400 plus ints[8].
        assertEquals(coins + 400 + GameData.data.ints[8], GameData.data.ints[4]);
    }
}
