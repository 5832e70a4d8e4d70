/*
 * Checks that a pooled buffer handed out again by DataPool.get holds a full load of values after
 * an earlier use was cut short by truncate.
 */
package com.nokia.phone.ri.sensor;

import static org.junit.Assert.assertArrayEquals;

import com.nokia.sensor.interfaces.SensorManager;

import org.junit.Test;

/** The pooled sample buffers as populate() fills, truncates and reuses them. */
public class DataPoolTest {

    @Test
    public void aPartlyFilledBufferIsTruncatedAndRefillsToItsSizeWhenReused() throws Exception {
        DataPool pool = new DataPool(SensorManager.findSensors("acceleration", "user")[0], 1);
        DataImpl[] data = pool.get(3, false, false, false);
        data[0].addDoubleValue(1, true);
        data[0].addDoubleValue(2, true);
        data[0].truncate();
        assertArrayEquals(new double[] {1, 2}, data[0].getDoubleValues(), 0);

        // Same size as before: after the first buffer was truncated to two values, all three new
        // values must read back, not only the first two.
        data = pool.get(3, false, false, false);
        for (int i = 4; i <= 6; i++) {
            data[0].addDoubleValue(i, true);
        }
        data[0].truncate();
        assertArrayEquals(new double[] {4, 5, 6}, data[0].getDoubleValues(), 0);
    }
}
