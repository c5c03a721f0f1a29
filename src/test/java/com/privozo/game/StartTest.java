/*
 * Checks boot and shutdown of MyActivity under Robolectric. The first test expects GameManager's
 * sound field to stay null until 30 frames have drawn and then hold a MenuScene. The second
 * expects the keyguard to be disabled while the app runs and enabled again once the activity is
 * paused, stopped and destroyed.
 */
package com.privozo.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.content.Context;

import com.privozo.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theActivityBootsThroughTheLoadingViewIntoTheMainMenu() {
        Device device = Device.start();
        assertTrue(GameManager.getInstance().sound == null);
        device.frames(30);
        assertTrue(GameManager.getInstance().sound instanceof MenuScene);
    }

    @Test
    public void theLockScreenComesBackWhenTheAppCloses() {
        Device device = Device.start();
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) device.activity.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("");
        assertFalse(Shadows.shadowOf(lock).isEnabled());
        // Device.pause keeps a drawing thread running while the activity pauses, so the stop and
        // destroy that follow start from a paused activity.
        device.pause();
        device.controller.stop().destroy();
        assertTrue(Shadows.shadowOf(lock).isEnabled());
    }
}
