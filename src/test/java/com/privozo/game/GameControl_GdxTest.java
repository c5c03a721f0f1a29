/*
 * Runs the app through the Device harness and checks that the hardware BACK key at the main menu
 * raises an Android AlertDialog with the text "Exit game?". One button leaves the game running on
 * MenuScene, and the other ends it through System.exit, which the harness records.
 */
package com.privozo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.privozo.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameControl_GdxTest {
    /** BACK at the menu asks through the Android dialog; Back keeps the game, Sure runs 30010. */
    @Test
    public void backAtTheMenuAsksThroughTheAndroidDialogAndSureQuits() {
        Device device = Device.start();
        device.frames(30);
        device.key("BACK");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit game?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Button 2 is the dialog's negative button, since Device.dialog maps 1, 2 and 3 to
        // positive, negative and neutral. An exitStatus still at -1 means no System.exit call was
        // caught.
        device.dialog(2);
        assertEquals(-1, device.exitStatus);
        assertTrue(GameManager.getInstance().sound instanceof MenuScene);
        device.key("BACK");
        // Button 1, the positive one, is expected to reach System.exit(0), which the harness
        // stores in exitStatus instead of ending the JVM.
        device.dialog(1);
        assertEquals(0, device.exitStatus);
    }
}
