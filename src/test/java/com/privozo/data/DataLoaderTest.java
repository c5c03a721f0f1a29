/*
 * Checks that loadTable gives each caller its own copy: a value written into table 16 must not
 * show up in the next load.
 */
package com.privozo.data;

import static org.junit.Assert.assertEquals;

import com.privozo.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
    /** A dialog sets its own commands in its rows (ItemScreen 16: Yes sends 117); the next one must not get them. */
    @Test
    public void eachCallerGetsItsOwnLayoutRows() {
        Device.start();
        // Writing 117 where a fresh table holds 0 would expose a shared array.
        DataLoader.loadTable(16)[0][7] = 117;
        assertEquals(0, DataLoader.loadTable(16)[0][7]);
    }
}
