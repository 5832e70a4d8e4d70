/*
 * Exercises finding, opening, reading, listening, conditions, availability, closing and argument
 * checks through SensorManager. Each test sets its readings before opening. Tests share the one
 * SensorInfo the finder returns, so find resets its rate each time. The open connection is kept in
 * a field so that close in @After releases it even when a test fails; tests that close it
 * themselves clear the field.
 */
package com.nokia.sensor.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;
import com.nokia.phone.ri.sensor.Accelerometer;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The library as a caller uses it, through SensorManager, against the stand-in sensor service;
 * the readings are the ones each test gives in "sensor.readings".
 */
public class SensorManagerTest {
    /**
     * Every test, including those that sleep or wait on the fetch thread, fails after 10 s.
     */
    @Rule
    public final Timeout timeout = Timeout.seconds(10);

    private SensorConnection sensor;

    @After
    public void close() throws IOException {
        if (sensor != null) {
            sensor.close();
        }
    }

    private SensorInfo find() throws Exception {
        SensorInfo info = SensorManager.findSensors("acceleration", "user")[0];
        // findSensors hands back the same SensorInfo each time (see the assertSame below), so
        // without this a rate set by one test would carry into the next. 20 per second means one
        // sample each 50 ms.
        info.setSampleRate(20);
        return info;
    }

    private SensorConnection open(String readings) throws Exception {
        // Set before getSensor so the connection being opened plays these readings. Each ';'
        // separates a sample and each ',' a channel value, in x, y, z order.
        System.setProperty("sensor.readings", readings);
        sensor = SensorManager.getSensor(find());
        return sensor;
    }

    /**
     * Takes element 0 of each channel's Data, in channel order x, y, z.
     */
    private static double[] reading(Data[] data) {
        return new double[] {data[0].getDoubleValues()[0], data[1].getDoubleValues()[0],
                data[2].getDoubleValues()[0]};
    }

    @Test
    public void findsTheAccelerometerByQuantityAndByUrl() throws Exception {
        SensorInfo info = find();
        assertEquals("acceleration", info.getQuantity());
        assertEquals("user", info.getContextType());
        assertEquals("LinearAccelerometerA", info.getModel());
        assertEquals("sensor:acceleration;contextType=user;model=LinearAccelerometerA", info.getUrl());
        assertEquals("com.nokia.phone.ri.sensor.Accelerometer", info.getProperty("com.nokia.className"));
        ChannelInfo[] channels = info.getChannelInfos();
        assertEquals(3, channels.length);
        String[] names = {"axis_x", "axis_y", "axis_z"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], channels[i].getName());
            assertEquals(-20.0, channels[i].getMeasurementRanges()[0].getSmallestValue(), 0);
            assertEquals(20.0, channels[i].getMeasurementRanges()[0].getLargestValue(), 0);
        }
        // Lookup by URL gives the very instance found by quantity. An unknown quantity or URL
        // gives an empty array, not null.
        assertSame(info, SensorManager.findSensors(info.getUrl())[0]);
        assertEquals(0, SensorManager.findSensors("temperature", null).length);
        assertEquals(0, SensorManager.findSensors("sensor:temperature").length);
    }

    @Test
    public void aFailingServiceGivesNull() throws Exception {
        // The cached info is cleared so the lookup must go to the service, which is replaced by
        // one that refuses every message. Both are put back in finally, so later tests see the
        // real service and cache.
        Field cache = Accelerometer.class.getDeclaredField("sensorInfoInstance");
        cache.setAccessible(true);
        Object found = cache.get(null);
        LocalMessageProtocolConnection service = Accelerometer.LMPC;
        cache.set(null, null);
        Accelerometer.LMPC = new Refusing();
        try {
            assertNull(SensorManager.findSensors("acceleration", "user"));
            assertNull(SensorManager.findSensors("sensor:acceleration"));
        } finally {
            cache.set(null, found);
            Accelerometer.LMPC = service;
        }
    }

    @Test
    public void getDataReturnsTheLatestReadingPerChannel() throws Exception {
        // The single reading gives three Data, one per channel, in x, y, z order.
        Data[] data = open("1.5,-2,9.75").getData(1);
        assertEquals(3, data.length);
        assertEquals("axis_y", data[1].getChannelInfo().getName());
        assertArrayEquals(new double[] {1.5, -2, 9.75}, reading(data), 1e-6);
    }

    @Test
    public void aListenerGetsEachNewReadingUntilRemoved() throws Exception {
        final Vector received = new Vector();
        SensorConnection s = open("1,0,0;2,0,0;3,0,0;4,0,0;5,0,0;6,0,0;7,0,0;8,0,0");
        s.setDataListener(new DataListener() {
            public void dataReceived(SensorConnection c, Data[] data, boolean lost) {
                received.addElement(new Double(reading(data)[0]));
            }
        }, 1);
        // At 20 samples per second, 800 ms spans 16 periods, more than the eight readings given,
        // so the listener reaches the last one.
        Thread.sleep(800);
        // The state is 2 while a listener is set and must fall back to 1 after removal.
        assertEquals(2, s.getState());
        s.removeDataListener();
        int count = received.size();
        // the first reading comes with the registration, the last stays
        assertTrue(received.toString(), ((Double) received.firstElement()).doubleValue() < 8);
        assertEquals(new Double(8), received.lastElement());
        Thread.sleep(200);
        assertEquals(count, received.size());
        assertEquals(1, s.getState());
    }

    @Test
    public void aMetConditionReachesItsListenerUntilRemoved() throws Exception {
        final Vector met = new Vector();
        // Only the third z value, 9.5, exceeds 9, so the first call must carry 9.5.
        SensorConnection s = open("0,0,1;0,0,5;0,0,9.5");
        final Channel z = s.getChannel(s.getSensorInfo().getChannelInfos()[2]);
        Condition above9 = new Condition() {
            public boolean isMet(double value) {
                return value > 9;
            }

            public boolean isMet(Object value) {
                return false;
            }
        };
        ConditionListener listener = new ConditionListener() {
            public void conditionMet(SensorConnection c, Data data, Condition condition) {
                // the value is read here: the connection may reuse the Data after the call
                met.addElement(new Object[] {c, new Double(data.getDoubleValues()[0]), condition});
            }
        };
        z.addCondition(listener, above9);
        // getConditions returns the registered condition itself, not a copy of it.
        assertSame(above9, z.getConditions(listener)[0]);
        Thread.sleep(400);
        assertTrue(met.size() > 0);
        Object[] first = (Object[]) met.elementAt(0);
        assertSame(s, first[0]);
        assertEquals(9.5, ((Double) first[1]).doubleValue(), 1e-6);
        assertSame(above9, first[2]);

        // After removal no condition remains, and the met count must hold still for 200 ms.
        z.removeCondition(listener, above9);
        assertEquals(0, z.getConditions(listener).length);
        int count = met.size();
        Thread.sleep(200);
        assertEquals(count, met.size());
    }

    @Test
    public void theSensorIsAvailableToListenersAndToItsUrl() throws Exception {
        final Vector told = new Vector();
        SensorListener listener = new SensorListener() {
            public void sensorAvailable(SensorInfo info) {
                told.addElement(info);
            }

            public void sensorUnavailable(SensorInfo info) {
                fail("unavailable");
            }
        };
        SensorInfo info = find();
        // Both registrations report availability at once, so two calls arrive; the one by quantity
        // gives the same SensorInfo found here.
        SensorManager.addSensorListener(listener, info);
        SensorManager.addSensorListener(listener, "acceleration");
        assertEquals(2, told.size());
        assertSame(info, told.elementAt(1));
        SensorManager.removeSensorListener(listener);

        // Readings are set first because isAvailable, per its assertion message, opens the sensor
        // and reads a sample.
        System.setProperty("sensor.readings", "1,2,3");
        assertTrue("opens the sensor: URL and reads one sample", info.isAvailable());
        sensor = SensorManager.getSensor(info);
        assertArrayEquals(new double[] {1, 2, 3}, reading(sensor.getData(1)), 1e-6);
    }

    @Test
    public void closeUnregistersAndLaterReadsFail() throws Exception {
        SensorConnection s = open("1,2,3");
        s.getData(1);
        s.close();
        // Cleared so @After does not close it a second time.
        sensor = null;
        assertEquals(4, s.getState());
        try {
            s.getData(1);
            fail("read after close");
        } catch (IOException expected) {
        }
        // the service took the registration back, so the sensor opens again
        assertArrayEquals(new double[] {4, 5, 6}, reading(open("4,5,6").getData(1)), 1e-6);
    }

    @Test
    public void waitingForDataTakesNoProcessorTimeAndCloseEndsTheFetchThread() throws Exception {
        Set before = fetchThreads();
        System.setProperty("sensor.readings", "1,2,3");
        SensorInfo info = find();
        info.setSampleRate(4); // the fetch thread rests 250 ms after each sample
        sensor = SensorManager.getSensor(info);
        sensor.getData(1);
        // Only the second getData is measured. It must wait over 100 ms yet use under a quarter of
        // that wait as CPU, e.g. a 250 ms wait may use at most 62.5 ms, so it blocks instead of
        // polling.
        ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
        long wall = System.nanoTime(), used = cpu.getCurrentThreadCpuTime();
        sensor.getData(1);
        wall = System.nanoTime() - wall;
        used = cpu.getCurrentThreadCpuTime() - used;
        assertTrue("getData waited " + wall / 1000000 + " ms", wall > 100000000L);
        assertTrue("getData used " + used / 1000000 + " ms", used < wall / 4);

        // Threads with AbstractSensor.run on their stack, minus those seen before opening: exactly
        // one fetch thread must have started.
        Set started = fetchThreads();
        started.removeAll(before);
        assertEquals(1, started.size());
        Thread fetch = (Thread) started.iterator().next();
        // After 400 ms to settle, the thread's CPU time over the next 300 ms must stay under 50
        // ms.
        Thread.sleep(400);
        used = cpu.getThreadCpuTime(fetch.getId());
        Thread.sleep(300);
        used = cpu.getThreadCpuTime(fetch.getId()) - used;
        assertTrue("the idle fetch thread used " + used / 1000000 + " ms", used < 50000000L);

        sensor.close();
        sensor = null;
        // close must end the thread within the second given to join.
        fetch.join(1000);
        assertFalse("the fetch thread ended", fetch.isAlive());
    }

    /** The threads running a sensor's fetch loop. */
    private static Set fetchThreads() {
        // A thread counts while a frame of a class ending in .AbstractSensor, in method run, is on
        // its stack.
        Set found = new HashSet();
        for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            StackTraceElement[] frames = (StackTraceElement[]) e.getValue();
            for (int f = 0; f < frames.length; f++) {
                if (frames[f].getClassName().endsWith(".AbstractSensor")
                        && frames[f].getMethodName().equals("run")) {
                    found.add(e.getKey());
                }
            }
        }
        return found;
    }

    @Test
    public void badBufferSizesAndGetDataWhileListeningAreRefused() throws Exception {
        SensorConnection s = open("1,2,3");
        // 0 and one above the maximum are the values just outside the accepted range.
        int[] bad = {0, s.getSensorInfo().getMaxBufferSize() + 1};
        for (int i = 0; i < bad.length; i++) {
            try {
                s.getData(bad[i]);
                fail("getData(" + bad[i] + ")");
            } catch (IllegalArgumentException expected) {
            }
        }
        DataListener quiet = new DataListener() {
            public void dataReceived(SensorConnection c, Data[] data, boolean lost) {
            }
        };
        try {
            s.setDataListener(quiet, 0);
            fail("setDataListener(0)");
        } catch (IllegalArgumentException expected) {
        }
        // Once a listener is set, getData must refuse with IllegalStateException; @After then
        // closes the connection.
        s.setDataListener(quiet, 1);
        try {
            s.getData(1);
            fail("getData while listening");
        } catch (IllegalStateException expected) {
        }
    }

    /** A service connection that refuses every message. */
    private static final class Refusing implements LocalMessageProtocolConnection {
        /**
         * send and both receive methods throw, so every exchange with the service fails with
         * IOException; newMessage gives null and close does nothing.
         */
        public void send(byte[] data, int offset, int length) throws IOException {
            throw new IOException("refused");
        }

        public int receive(byte[] buffer) throws IOException {
            throw new IOException("refused");
        }

        public LocalMessageProtocolMessage newMessage(byte[] data) {
            return null;
        }

        public void receive(LocalMessageProtocolMessage message) throws IOException {
            throw new IOException("refused");
        }

        public void close() {
        }
    }
}
