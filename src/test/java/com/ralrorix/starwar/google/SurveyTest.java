/*
 * Calls MyActivity.onFetchSurveyButtonPressed with null and, one frame later, expects the toast
 * "Survey fetch failed." from a fetch that finds no survey.
 */
package com.ralrorix.starwar.google;

import static org.junit.Assert.assertEquals;

import com.privozo.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    @Test
    public void aFetchThatFindsNoSurveySaysSoInAToast() {
        Device device = Device.start();
        device.activity.onFetchSurveyButtonPressed(null);
        device.frames(1);
        assertEquals("Survey fetch failed.", ShadowToast.getTextOfLatestToast());
    }
}
