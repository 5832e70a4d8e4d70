/*
 * Reads sensor samples from shared memory on a background fetch thread and hands them to three
 * consumers: blocking getData() callers, a registered DataListener, and the channels' condition
 * tests. After activate() starts the thread, run() parks on this object's monitor until
 * isOkToPopulate() holds. It then calls populate(), which fills one DataImpl buffer per channel
 * through the subclass's readValues() while holding the separate lock object. Clearing the
 * getting-data flag afterwards wakes a waiting getData(). Buffer settings live in an immutable
 * Preferences snapshot, and every change stamps startTimestamp so an in-progress fill restarts.
 * setState() guards the lifecycle of opened (1), listening (2), closed (4) and closing (8).
 */
package com.nokia.phone.ri.sensor;

import com.nokia.mid.appl.sa.tool.Log;
import com.nokia.mid.s40.io.SharedLocalProtocolMemory;
import com.nokia.sensor.interfaces.Channel;
import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.Data;
import com.nokia.sensor.interfaces.DataListener;
import com.nokia.sensor.interfaces.MeasurementRange;
import com.nokia.sensor.interfaces.SensorConnection;
import com.nokia.sensor.interfaces.SensorInfo;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Subclasses supply readValues(), which adds samples to the per-channel buffers, along with the
 * error codes and their texts. The accelerometer subclass also gets registerSAPI() on activation
 * and closeSAPI() on close.
 */
abstract class AbstractSensor implements SensorConnection, Runnable {
    /**
     * Not assigned in this class. Each use here sits inside a catch for Exception, so a null value
     * makes isAvailable() return false and makes the close attempts fail quietly.
     */
    public SharedLocalProtocolMemory sm = null;

    static final int[] NO_CODES = new int[0];

    /**
     * Holds the buffers of the latest populate() pass, one per channel. getPopulatedData() returns
     * this same array, so callers hold the object that a later pass replaces or refills.
     */
    DataImpl[] data = null;

    /**
     * Static, so a single SensorInfo is shared by every instance of every subclass.
     * getSensorInfo() returns it.
     */
    static SensorInfo sensorInfo;

    static final IllegalArgumentException EXP = new IllegalArgumentException();

    static final String CLOSE_STR = "#CLOSE#######";

    static final String PROP_CLASS_NAME = "com.nokia.className";
    static final String PROP_INTERNAL_URL = "com.nokia.internalUrl";
    static final String PROP_PERMISSION = "com.nokia.permission";
    /**
     * Read once when the class loads. An absent property gives 1, and a non-numeric value makes
     * Integer.parseInt throw during class initialisation. Any value above 0 makes setDataImpl()
     * take buffers from the DataPool.
     */
    static final int POOL_SIZE = System
            .getProperty("microedition.sensor.pool.size") == null ? 1
            : Integer
                    .parseInt(System.getProperty("microedition.sensor.pool.size"));

    /**
     * Used only internally. getState() reports it as 4, so callers never see the closing state.
     */
    static final int STATE_CLOSING = 8;
    // Mask of the closed (4) and closing (8) states
    private static final int CLOSED = 12;

    /**
     * The shared default of one sample, no buffering period and no timestamp, uncertainty or
     * validity. setDataPreferences() reuses it whenever it is asked for exactly these values.
     */
    private static final Preferences DEF_PREFS = new Preferences(1, 0L, false,
            false, false);

    private static final Data[] NO_DATA = new DataImpl[0];

    /**
     * Upper bound checked only by the two-argument setDataListener(). The six-argument form checks
     * the sensor's getMaxBufferSize() instead.
     */
    static int MAX_BUFFER = 256;

    static String SHARED_MEM_URL = null;

    static int REGISTRATION_ID = -1;

    /**
     * Filled lazily by getChannel(). run() looks channels up by each Data's ChannelInfo, so only
     * channels already obtained through getChannel() have their conditions tested.
     */
    private Hashtable channels = new Hashtable();

    private DataListener dataListener = null;

    private DataPool dataPool;

    private static boolean isDebug = SensorManagerImpl.isDebug;

    private boolean isGettingData = false;

    private boolean isMonitoring = false;

    /**
     * Counts IOExceptions from readValues() during one populate() pass. A non-zero count makes
     * getData() throw IOException and stops listener delivery and the condition tests for that
     * pass.
     */
    private int ioeCount = 0;
    /**
     * A monitor separate from this object. It keeps getData() from reading the buffers while
     * populate() is filling them, while this object's monitor serves the flag wait/notify
     * handshake.
     */
    private Object lock = new Object();

    private Preferences prefs = DEF_PREFS;
    /**
     * Starts as opened (1).
     */
    private int state = 1;
    /**
     * Stamped by every setDataPreferences(). populate() compares it before and during a fill to
     * notice new preferences. The initial -1 lets the first pass run once.
     */
    private long startTimestamp = -1;

    public abstract String getErrorText(int errorCode);

    public abstract int[] getErrorCodes();

    public void close() throws IOException {
        if (this.getState() == 4) {
            return;
        }

        if (this.getState() == STATE_CLOSING) {
            setState(4);
            return;
        }

        try {
            // Setting the closing state first makes run() and the read loops in populate() stop at
            // their next state check, which reports 4.
            setState(STATE_CLOSING);
            // Wakes the fetch thread, and a waiting getData(), so that they see the closing state.
            setGettingData(false);
            // remove the reference in the sensor manager.
            SensorManagerImpl.removeSensor(getSensorInfo());
            try {
                sm.close();
            } catch (Exception e) {
                // doClose() below tries again
            }
            // Retries the shared-memory close up to 10 times in case the single attempt above
            // failed.
            doClose();

            if (this instanceof Accelerometer) {
                // closeSAPI() returning true is logged as a failed unregistration. Either way the
                // state then moves to closed.
                if (((Accelerometer) this).closeSAPI()) {
                    Log
                            .note("Accelerometer UnregisterForDataNotification failed.");
                } else {
                    Log
                            .note("Accelerometer UnregisterForDataNotification success.");
                }
            } else {
                Log.note("NO Accelerometer found.");
            }

            setState(4);
        } catch (Throwable t) {
            if (t instanceof Exception) {
                ((Exception) t).printStackTrace();
            }
        }
    }

    /**
     * The info must be the very same object as one in the sensor's channel list, compared with ==,
     * not equals(). For example, a match at index 0 breaks out at once, while no match throws on
     * the last index. With an empty channel list the loop does not run and nothing is thrown.
     */
    public Channel getChannel(ChannelInfo info) {
        if (info == null) {
            throw new NullPointerException("SensorConnection.getChannel()"
                    + " called with null info");
        }
        // Check that the given info is connected to this connection
        ChannelInfo[] channelInfos = getSensorInfo().getChannelInfos();
        int l = channelInfos.length;
        for (int i = 0; i < l; i++) {
            if (info == channelInfos[i]) {
                break;
            } else if (i == l - 1) {
                throw new IllegalArgumentException("Given info not found"
                        + " amongst valid ChannelInfo objects");
            }
        }
        // Returns the cached ChannelImpl, so repeated calls with the same info yield the same
        // channel object.
        if (channels.containsKey(info)) {
            return (Channel) channels.get(info);
        } else {
            Channel channel = new ChannelImpl(this, info);
            channels.put(info, channel);
            return channel;
        }

    }

    // This returns an array of data.
    public Data[] getData(int bufferSize) throws IOException {
        // getData2() returns NO_DATA when no buffers were populated. This loop repeats the whole
        // request without sleeping until at least one Data comes back.
        Data[] data2;
        // Keeps polling without sleep until some data is returned
        while ((data2 = getData2(bufferSize)).length == 0) {
            //
        }
        return data2;
    }

    public Data[] getData(int bufferSize, long bufferingPeriod,
            boolean isTimestampIncluded, boolean isUncertaintyIncluded,
            boolean isValidityIncluded) throws IOException {
        // A closed connection gives IOException, while a listening one (state 2) gives
        // IllegalStateException, because getData() is only allowed in the opened state.
        if ((getState() & CLOSED) > 0) {
            throw new IOException();
        }
        if (getState() != 1) {
            throw new IllegalStateException();
        }
        // A bufferSize below 1 is accepted only when a buffering period is set. getResolvedSize()
        // then derives the sample count from that period.
        if (bufferSize < 1 && bufferingPeriod < 1) {
            throw new IllegalArgumentException(
                    "getData: bufferSize<1 && bufferingPeriod<1");
        }
        if (bufferSize > getSensorInfo().getMaxBufferSize()) {
            throw new IllegalArgumentException(
                    "getData: bufferSize too big =" + bufferSize);
        }

        // Stamping new preferences before raising the flag ensures the fetch thread's populate()
        // sees the new sizes on its next pass.
        setDataPreferences(bufferSize, bufferingPeriod, isTimestampIncluded,
                isUncertaintyIncluded, isValidityIncluded);
        setGettingData(true);

        synchronized (this) {
            // The loop re-checks the flag because a notify on this object can come from other
            // calls, such as setDataListener() or setMonitoring(). It ends only once run() or
            // close() calls setGettingData(false).
            while (isGettingData()) {
                // Waits until run() has populated the data and cleared the flag
                // through setGettingData(false).
                try {
                    this.wait();
                } catch (Exception e) {
                    // Ignore
                }

            }
        }
        // Taking the lock waits out any populate() still writing the buffers.
        synchronized (getLock()) {
            if (isDebug)
                Log.note("AbstractSensor: returning populated data");

            if (getErrorCount() > 0) {
                // The count is reset before throwing so the next request starts clean. populate()
                // also resets it at the start of each pass.
                resetErrorCount();
                throw new IOException();
            }

            if ((getState() & CLOSED) > 0) {
                throw new IOException();
            }
            return getPopulatedData();
        }
    }

    // returns info about the sensor
    public SensorInfo getSensorInfo() {
        return sensorInfo;
    }

    public synchronized int getState() {
        // Maps the internal closing state to 4, so every caller, including setState(), sees
        // closing as closed.
        if (state == STATE_CLOSING) {
            return 4;
        }
        return state;
    }

    /**
     * Returns to opened even when no listener was set. setGettingData(false) also notifies, so a
     * parked thread re-evaluates isOkToPopulate().
     */
    public synchronized void removeDataListener() {
        if ((getState() & CLOSED) > 0) {
            throw new IllegalStateException();
        }

        dataListener = null;
        // Sets the state of this sensor connection back to opened.
        setState(1);
        setGettingData(false);
    }

    /*
     * Data fetch loop, started by doActivate().
     */
    public void run() {
        // Each pass measures from timerLast so that the sleep at the end spaces passes by the
        // sensor's sample period.
        long tmpTimer = 0;
        long timerLast = 0;

        while (true) {
            if ((getState() & CLOSED) > 0) {

                break;
            }
            timerLast = System.currentTimeMillis();
            try {
                // Parks the thread until a listener, monitoring or a pending getData() asks for
                // data, or close() begins. setDataListener(), setMonitoring(true) and
                // setGettingData() notify it.
                synchronized (this) {
                    // The second condition lets close() wake the thread out of this wait. The
                    // check after the block then ends the loop.
                    while (!isOkToPopulate() && (getState() & CLOSED) < 1) {
                        try {
                            this.wait();
                            // populate() can only be executed after a data listener,
                            // monitoring or a getData() request makes isOkToPopulate() true.
                        } catch (Exception e) {
                            // Ignore
                        }

                    }
                }
                if ((getState() & CLOSED) > 0) {

                    break;
                }
                // Get data from driver.
                synchronized (getLock()) {
                    // populate() and the flag clear both run under the lock, so a getData() woken
                    // by setGettingData(false) finds complete buffers.
                    populate();
                    if (isDebug) {

                        Log.note("AbstractSensor:run() - populated");
                    }
                    setGettingData(false);
                }

                // Send the data to the listener if any
                if (getDataListener() != null && getErrorCount() < 1) {
                    // The listener receives the live buffer array, the same one getData() would
                    // return, with isLast always false.
                    getDataListener().dataReceived(this, getPopulatedData(),
                            false);
                }
                // Test the channels' conditions on the new data
                Data[] populated = getPopulatedData();
                // Stops at the first recorded read error. Data whose ChannelInfo has no cached
                // channel is skipped.
                for (int i = 0; i < populated.length && getErrorCount() < 1; i++) {
                    ChannelImpl channel = (ChannelImpl) channels.get(populated[i].getChannelInfo());
                    if (channel != null) {
                        channel.testConditions(populated[i]);
                    }
                }
            } catch (Exception e) {
                Log.note("Error:AbstractSensor:run(). " + e.getMessage());
            }
            // adjust time according to sample rate.
            tmpTimer = 1000 / sensorInfo.getSampleRate()
                    - ((System.currentTimeMillis()) - timerLast);

            Log
                    .note("TIMER: timer2Sleep " + tmpTimer + "#"
                            + sensorInfo.getSampleRate());

            try {
                if (tmpTimer < 5) {
                    Thread.sleep(5);
                } else {

                    Thread.sleep(tmpTimer);
                }
            } catch (InterruptedException e) {
                // Ignore
            }
        }
    }

    /**
     * Rejects buffers above MAX_BUFFER, then delegates with no buffering period and no timestamp,
     * uncertainty or validity.
     */
    public synchronized void setDataListener(DataListener listener,
            int bufferSize) {
        if (listener == null) {
            throw new NullPointerException();
        }
        if (bufferSize < 1) {
            throw new IllegalArgumentException("setDataListener: bufferSize<1");
        }
        if (bufferSize > MAX_BUFFER) {
            throw new IllegalArgumentException(
                    "setDataListener: bufferSize too big =" + MAX_BUFFER);
        }

        setDataListener(listener, bufferSize, -1, false, false, false);
    }

    /**
     * Adds a data listener to the sensor connection and sets the state of
     * this sensor connection to listening. The fetch thread then delivers the
     * populated data to the listener.
     *
     * If both bufferSize and bufferingPeriod are less than 1, or bufferSize
     * is greater than SensorInfo.getMaxBufferSize(), an
     * IllegalArgumentException is thrown.
     */
    public synchronized void setDataListener(DataListener listener,
            int bufferSize, long bufferingPeriod, boolean isTimestampIncluded,
            boolean isUncertaintyIncluded, boolean isValidityIncluded) {
        if (listener == null) {
            throw new NullPointerException();
        }
        if (bufferSize < 1 && bufferingPeriod < 1) {
            throw new IllegalArgumentException(
                    "setDataListener: bufferSize<1 && bufferingPeriod<1");
        }
        if (bufferSize > getSensorInfo().getMaxBufferSize()) {
            throw new IllegalArgumentException(
                    "setDataListener: bufferSize too big =" + bufferSize);
        }

        dataListener = listener;
        // setState(2) throws IllegalStateException on a closed connection, since closed accepts
        // only closed or closing.
        setState(2);
        setDataPreferences(bufferSize, bufferingPeriod, isTimestampIncluded,
                isUncertaintyIncluded, isValidityIncluded);
        // The method is synchronized, so this notify may wake the fetch thread parked in run(),
        // whose isOkToPopulate() now holds because a listener is set.
        this.notify();
    }

    void activate() {
        doActivate();
    }

    void doActivate() {
        // registerSAPI() returning true is logged as failure, and then no fetch thread is started.
        // Other subclasses always get a thread.
        if (this instanceof Accelerometer) {

            // Create accelerometer instance
            if (((Accelerometer) this).registerSAPI()) {
                Log.note("Create acc instance failed.");
            } else {
                Log.note("Start data fetch thread");
                (new Thread(this)).start();
            }
        } else {
            Log.note("Start data fetch thread");
            (new Thread(this)).start();
        }
    }

    // Tries to close the shared memory up to 10 times
    synchronized void doClose() {
        // Stops at the first successful close or after the tenth attempt. Failures are printed
        // only in debug mode.
        boolean closed = false;
        int i = 0;
        do {
            i++;
            try {
                sm.close();
                closed = true;
            } catch (Exception e) {
                if (isDebug) {
                    e.printStackTrace();
                }
            }
        } while (!closed && i < 10);
    }

    abstract byte[] getCommand();

    Object getLock() {
        return lock;
    }

    void initDataPool() {
        // dataPool is assigned only here. setDataImpl() uses it whenever POOL_SIZE is above 0, so
        // this has to run before the fetch thread first populates.
        dataPool = new DataPool(getSensorInfo(), POOL_SIZE);
    }

    // check is the sensor is availabile for use
    boolean isAvailable() {
        // The sensor counts as available when the shared memory reports a positive size and a read
        // of its whole content succeeds. Any exception counts as unavailable.
        int count = 0;
        try {
            if ((count = sm.getSize()) <= 0) {
                return false;
            }
            sm.read(0, count); // dummy read of the whole shared memory
            if (isDebug) {
                Log.note("AbstractSensor: isAvailable");
            }
            return true;
        } catch (Exception e) {
            if (isDebug) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // Checks that the sensor is available and delivers mostly valid data
    boolean isConnected() {
        // Makes up to five availability probes (i = 0 to 4) and gives up after the fifth failure,
        // when i > 3. It then takes one real reading and rejects the sensor if any channel has
        // more than 3 invalid samples.
        if ((getState() & CLOSED) > 0) {
            return false;
        }
        for (int i = 0; i < 5; i++) {

            if (isAvailable()) {
                break;
            }

            if (i > 3) {
                if (isDebug) {
                    Log.note("AbstractSensor: isConnected: is not available");
                }
                return false;
            }

        }

        // For example, a maximum buffer size of 5 gives 5 samples. Four invalid samples in one
        // channel then exceed maxInvalidCount and return false.
        int bufferSize = Math.min(10, getSensorInfo().getMaxBufferSize());
        int maxInvalidCount = 3;
        Data[] d = new Data[0];

        try {
            // Fetches up to 10 samples, within the sensor's maximum buffer, with validity included,
            // so isValid() has per-sample flags to check.
            d = getData(bufferSize, -1, false, false, true);

        } catch (Exception e) {
            if (isDebug) {
                Log.note("AbstractSensor: " + this + " getData() fails");
                e.printStackTrace();
            }
            return false;
        }

        if (d.length == 0) {
            return false;
        }

        int l = d.length;

        for (int j = 0; j < l; j++) {
            // Iterate through all data in stream

            int invalid = 0;
            // Type 1 is read through getDoubleValues(), type 2 through getIntValues() and type 4
            // through getObjectValues(). Other types are not checked and count as connected.
            if (d[j].getChannelInfo().getDataType() == 1) {
                d[j].getDoubleValues();

                try {
                    // Iterates to the requested buffer size. If populate() truncated the
                    // buffer, the exception is swallowed for double channels only.
                    for (int i = 0; i < bufferSize; i++) {

                        invalid += d[j].isValid(i) ? 0 : 1;
                        if (invalid > maxInvalidCount) {
                            if (isDebug) {
                                Log
                                        .note("AbstractSensor: invalid data value count exceeded limit - NOT connected");
                            }

                            return false;
                        }
                    }
                } catch (Exception e) {
                    if (isDebug) {
                        e.printStackTrace();
                    }
                }

            } else if (d[j].getChannelInfo().getDataType() == 2) {
                int[] values = d[j].getIntValues();

                for (int i = 0; i < bufferSize; i++) {
                    if (isDebug) {
                        Log.note("AbstractSensor:isConnected value[" + i
                                + "] =" + values[i] + " valid=" + d[j].isValid(i));
                    }
                    invalid += d[j].isValid(i) ? 0 : 1;
                    if (invalid > maxInvalidCount) {

                        return false;
                    }

                }

            } else if (d[j].getChannelInfo().getDataType() == 4) {
                Object[] values = d[j].getObjectValues();
                for (int i = 0; i < bufferSize; i++) {
                    if (isDebug) {
                        Log.note("AbstractSensor:isConnected value[" + i
                                + "] =" + values[i] + " valid=" + d[j].isValid(i));

                    }
                    invalid += d[j].isValid(i) ? 0 : 1;
                    if (invalid > maxInvalidCount) {

                        return false;
                    }

                }
            }
        }
        return true;
    }

    // used to compare the reading to the possible values in the range
    // for the sensor(ie the low and hight values )
    boolean isInRange(ChannelInfo channel, double value) {
        MeasurementRange[] ranges = channel.getMeasurementRanges();
        int l = ranges.length;

        for (int i = 0; i < l; i++) {
            // Iterate through each range
            if (value < ranges[i].getSmallestValue()) {

                return false;
            }

            if (value > ranges[i].getLargestValue()) {

                return false;
            }
        }

        return true;
    }

    void populate() {
        // The outer loop repeats the whole fill whenever startTimestamp moves during a pass. A new
        // setDataPreferences() therefore gets freshly sized buffers instead of a mix of old and
        // new settings.
        int size = 0;
        resetErrorCount();
        /* Check if startTimestamp has changed, as this probably means
         * a new setDataPreferences has been executed during readValues
         * and we must get new bufferSize.
         */
        long timestamp = 0;
        long tmpTimestamp = 0;

        while ((tmpTimestamp = getStartTimestamp()) != timestamp) {
            timestamp = tmpTimestamp;

            // Buffers are (re)allocated for every attempt, so a restarted pass never appends to
            // the previous attempt's buffers.
            size = getResolvedSize();
            setDataImpl(size);
            // if a data request has a buffering period then data is packaged
            // up
            // based on the defined time interval
            long bufferingPeriod = prefs.getBufferingPeriod();
            // In buffered mode, reading stops at the resolved size, on close, when the period
            // elapses or when preferences change. Each readValues() call counts as one sample.
            if (bufferingPeriod > 0) {
                long startTime = System.currentTimeMillis();
                int i = 0;
                try {
                    // if the buffering time is not up then keep
                    // adding data till the time is up
                    for (; i < size && (getState() & CLOSED) < 1
                            && (System.currentTimeMillis() - startTime) < bufferingPeriod;) {
                        if (timestamp != getStartTimestamp()) {
                            // if the timestamp is different start filling a new
                            // reading
                            break;
                        }
                        readValues(data); // reads the shared memory values
                        i++;
                    }
                } catch (IOException ioe) { // catch io error

                    if (isDebug) {
                        Log.note("IOE, reading values. " + ioe.getMessage());
                    }
                    // Only IOExceptions are counted. Other exceptions are printed in debug mode
                    // and otherwise leave the buffers as far as they got.
                    addErrorCount();
                } catch (Exception e) {
                    if (isDebug) {
                        e.printStackTrace();
                    }
                }
                // Fewer reads than requested shrink every channel's buffer. For example, size 20
                // with only 12 reads in the period truncates each buffer to its filled part.
                if (i < size) {
                    int l = data.length;
                    for (int j = 0; j < l; j++) {
                        data[j].truncate();
                    }
                }
            } else {
                // not buffered call
                if (isDebug) {
                    Log.note("AbstractSensor:populate - bufferSize = " + size);
                }
                try {
                    // The unbuffered loop has no truncate step, so a loop that ends early through
                    // close or an error keeps the buffers at the full resolved size.
                    for (int i = 0; i < size && (getState() & CLOSED) < 1;) {
                        if (timestamp != getStartTimestamp()) {
                            // if the timestamp is different start filling a new reading
                            break;
                        }
                        readValues(data);
                        i++;
                    }

                } catch (IOException ioe) {

                    if (isDebug)
                        Log.note("IOE, reading values. " + ioe.getMessage());

                    addErrorCount();

                } catch (Exception e) {

                    if (isDebug)
                        e.printStackTrace();
                    Log.error("Abstract Sensor populate: " + e.toString());
                }

            }
        }
    }

    /**
     * Called once per sample. An IOException from it is counted by populate() and later surfaces
     * as an IOException from getData().
     */
    abstract void readValues(DataImpl[] buffers) throws IOException;

    /**
     * Turning monitoring on always takes effect and wakes the fetch thread. Turning it off is
     * ignored while any channel is still monitoring or has a push condition listener. The check
     * goes through getChannel(), which creates and caches a channel for every ChannelInfo.
     */
    synchronized void setMonitoring(boolean isMonitoring) {
        if (isMonitoring) {
            this.isMonitoring = isMonitoring;
            this.notify();
        } else {
            ChannelInfo[] channelInfos = getSensorInfo().getChannelInfos();
            int l = channelInfos.length;
            for (int i = 0; i < l; i++) {
                ChannelImpl channel = (ChannelImpl) getChannel(channelInfos[i]);
                if (channel.isMonitoring()) {
                    return;
                }
                if (channel.getPushConditionListener() != null) {
                    return;
                }
            }

            this.isMonitoring = isMonitoring;
        }
    }

    /**
     * exState comes from getState(), so closing is read as closed. Opened and listening may switch
     * to each other or to closed or closing. A closed state ignores requests for closed or closing
     * and rejects the rest. Rejections throw IllegalStateException with a message naming both
     * states.
     */
    synchronized void setState(int state) throws IllegalStateException {
        int exState = getState();

        if (state == exState) {
            return;
        }

        switch (exState) {
        case 1:

            if (state != 2 && state != 4
                    && state != STATE_CLOSING) {
                throw new IllegalStateException(getMsg(exState, state));
            }

            this.state = state;
            break;
        case 2:

            if (state != 1 && state != 4
                    && state != STATE_CLOSING) {
                throw new IllegalStateException(getMsg(exState, state));
            }

            this.state = state;
            break;
        case 4:

            if (state == 4) {
                return;
            }

            if (state == STATE_CLOSING) {
                return;
            }

            throw new IllegalStateException(getMsg(exState, state));
        case STATE_CLOSING:

            if (state != 4) {
                throw new IllegalStateException(getMsg(exState, state));
            }

            this.state = state;
            break;
        default:
        }
    }

    private synchronized void addErrorCount() {
        ioeCount++;
    }

    private long getBufferingPeriod() {
        return prefs.getBufferingPeriod();
    }

    private int getBufferSize() {
        return prefs.getBufferSize();
    }

    /**
     * Applies the one-argument getData() checks, then asks for an unbuffered reading with no
     * timestamp, uncertainty or validity. The result may be empty, which getData(int) retries.
     */
    private Data[] getData2(int bufferSize) throws IOException {

        if (bufferSize < 1) {
            throw new IllegalArgumentException("getData: bufferSize<1");
        }

        if (bufferSize > getSensorInfo().getMaxBufferSize()) {
            throw new IllegalArgumentException(
                    "getData: bufferSize too big =" + bufferSize);
        }

        return getData(bufferSize, -1, false, false, false);
    }

    /**
     * Returns an array of DataImpl objects, with the given buffer size. The
     * array length is the number of channels.
     *
     * @param bufferSize
     *            The buffer size to be associated with each channel.
     *
     * @return An array of DataImpl objects allocated according to the given
     *         buffer size.
     */
    private DataImpl[] getDataImpl(int bufferSize) {
        // Used when pooling is off (POOL_SIZE 0 or less). A channel whose DataImpl constructor
        // throws leaves a null element in the returned array.
        ChannelInfo[] channel = getSensorInfo().getChannelInfos();
        DataImpl[] d = new DataImpl[channel.length];

        int l = channel.length;

        for (int i = 0; i < l; i++) { // iterates through channels
            try {
                d[i] = new DataImpl(channel[i], bufferSize,
                        isTimestampIncluded(), isUncertaintyIncluded(),
                        isValidityIncluded()); // creates empty buffers
            } catch (Exception e) {
                if (isDebug) {
                    e.printStackTrace();
                }
            }
        }
        return d; // returns an array of DataImpl objects
    }

    private synchronized DataListener getDataListener() {
        return dataListener;
    }

    private synchronized int getErrorCount() {
        return ioeCount;
    }

    /**
     * Builds a message such as "State was tried to be changed: CLOSED -> LISTENING".
     */
    private String getMsg(int exState, int state) {
        StringBuffer sb = new StringBuffer();
        sb.append("State was tried to be changed: ").append(getState(exState));
        sb.append(" -> ").append(getState(state));
        return sb.toString();
    }

    /**
     * Returns the live buffer array, not a copy, so the next populate() pass can replace or refill
     * what callers hold.
     */
    private Data[] getPopulatedData() {
        if (data == null) {
            return NO_DATA;
        }
        if (data.length > 0) {
            return data;
        }
        return NO_DATA;
    }

    /**
     * When no buffer size is set, the sample count comes from the period. For example, 500 ms at a
     * maxSamplingRate of 40 gives 20 samples. The result is then capped at the sensor's
     * getMaxBufferSize(), so 20 becomes 16 if the maximum is 16. The property must be a Float for
     * the cast to succeed.
     */
    private synchronized int getResolvedSize() {
        // If bufferSize is less than 1, the size is derived
        // from the bufferingPeriod.
        int size = getBufferSize();
        long bufferingPeriod = getBufferingPeriod();
        float maxSamplingRate = ((Float) getSensorInfo().getProperty(
                "maxSamplingRate")).floatValue();

        if (size < 1) {
            size = (int) (bufferingPeriod * maxSamplingRate / 1000);
        }
        int maxBufferSize = getSensorInfo().getMaxBufferSize();

        return size > maxBufferSize ? maxBufferSize : size;
    }

    private synchronized long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * Readable names for the state numbers used in exception messages. Unknown numbers give an
     * empty string.
     */
    private String getState(int state) {
        switch (state) {
        case 1:
            return "OPENED";
        case 2:
            return "LISTENING";
        case 4:
            return "CLOSED";
        case STATE_CLOSING:
            return "CLOSING";

        default:
            break;
        }
        return "";
    }

    private synchronized boolean isGettingData() {
        return isGettingData;
    }

    private synchronized boolean isMonitoring() {
        return isMonitoring;
    }

    private synchronized void resetErrorCount() {
        ioeCount = 0;
    }

    /**
     * The fetch thread reads only while a listener is set, monitoring is on or a getData() request
     * is pending.
     */
    private synchronized boolean isOkToPopulate() {
        if (getDataListener() != null) {
            return true;
        }
        if (isMonitoring()) {
            return true;
        }
        return isGettingData();
    }

    private boolean isTimestampIncluded() {
        return prefs.isTimestampIncluded();
    }

    private boolean isUncertaintyIncluded() {
        return prefs.isUncertaintyIncluded();
    }

    private boolean isValidityIncluded() {
        return prefs.isValidityIncluded();
    }

    private synchronized void setDataImpl(int bufferSize) {

        // The pool or fresh allocation is chosen by POOL_SIZE, using the current preference flags
        // in either case.
        if (POOL_SIZE > 0) {
            data = dataPool.get(bufferSize, isTimestampIncluded(),
                    isUncertaintyIncluded(), isValidityIncluded());
        } else {
            data = getDataImpl(bufferSize);
        }

    }

    /**
     * The timestamp is stamped before the equality check, so even an unchanged request makes a
     * running populate() restart its fill.
     */
    private synchronized void setDataPreferences(int bufferSize,
            long bufferingPeriod, boolean isTimestampIncluded,
            boolean isUncertaintyIncluded, boolean isValidityIncluded) {
        // Do a simple check and return if ok.

        setStartTimestamp();

        if (prefs.isOk(bufferSize, bufferingPeriod, isTimestampIncluded,
                isUncertaintyIncluded, isValidityIncluded)) {
            return;
        }

        // An exact default request reuses DEF_PREFS instead of allocating. Any other new
        // combination gets a fresh immutable snapshot.
        if (bufferSize == 1 && bufferingPeriod == 0L && !isTimestampIncluded
                && !isUncertaintyIncluded && !isValidityIncluded) {
            prefs = DEF_PREFS;
            return;
        }
        prefs = new Preferences(bufferSize, bufferingPeriod, isTimestampIncluded,
                isUncertaintyIncluded, isValidityIncluded);
    }

    /**
     * notify() wakes only one thread waiting on this object, either the fetch thread in run() or a
     * caller in getData(). Both re-check their condition in a loop.
     */
    private synchronized void setGettingData(boolean isGettingData) {
        this.isGettingData = isGettingData;

        // needed to notify getData
        this.notify();
        // When the data has been retrieved, this notify is intended to wake up
        // getData() so that it can return the populated data.
    }

    // sets the timestamp to the systems current time
    private synchronized void setStartTimestamp() {
        startTimestamp = System.currentTimeMillis();
    }

    /**
     * An immutable snapshot of buffer settings. Replacing the whole object keeps readers from
     * seeing half-updated settings.
     */
    private static class Preferences {
        private final int bufferSize;
        private final long bufferingPeriod;
        private final boolean isTimestampIncluded;
        private final boolean isUncertaintyIncluded;
        private final boolean isValidityIncluded;

        Preferences(int bufferSize, long bufferingPeriod,
                boolean isTimestampIncluded, boolean isUncertaintyIncluded,
                boolean isValidityIncluded) {
            this.bufferSize = bufferSize;
            this.bufferingPeriod = bufferingPeriod;
            this.isTimestampIncluded = isTimestampIncluded;
            this.isUncertaintyIncluded = isUncertaintyIncluded;
            this.isValidityIncluded = isValidityIncluded;
        }

        final int getBufferSize() {
            return bufferSize;
        }

        final long getBufferingPeriod() {
            return bufferingPeriod;
        }

        final boolean isTimestampIncluded() {
            return isTimestampIncluded;
        }

        final boolean isUncertaintyIncluded() {
            return isUncertaintyIncluded;
        }

        final boolean isValidityIncluded() {
            return isValidityIncluded;
        }

        boolean isOk(Preferences prefs) {
            return isOk(prefs.getBufferSize(), prefs.getBufferingPeriod(),
                    prefs.isTimestampIncluded(), prefs.isUncertaintyIncluded(),
                    prefs.isValidityIncluded());
        }

        /**
         * Field-by-field equality with the given values. The XOR on the validity flags is true
         * exactly when they differ, the same as !=.
         */
        boolean isOk(int bufferSize, long bufferingPeriod,
                boolean isTimestampIncluded, boolean isUncertaintyIncluded,
                boolean isValidityIncluded) {
            if (bufferSize != this.bufferSize) {
                return false;
            }
            if (bufferingPeriod != this.bufferingPeriod) {
                return false;
            }
            if (isTimestampIncluded != this.isTimestampIncluded) {
                return false;
            }
            if (isUncertaintyIncluded != this.isUncertaintyIncluded) {
                return false;
            }
            if (isValidityIncluded ^ this.isValidityIncluded) {
                return false;
            }
            return true;
        }
    }
}
