package com.privozo.game;

import static org.junit.Assert.assertTrue;

import com.privozo.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theActivityBootsThroughTheLoadingViewIntoTheMainMenu() {
        Device device = Device.start();
        assertTrue(GameManager.getInstance().sound == null);
        device.frames(30);
        assertTrue(GameManager.getInstance().sound instanceof MenuScene);
    }
}
