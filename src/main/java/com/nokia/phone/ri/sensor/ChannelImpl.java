/*
 * Holds the conditions set on one channel of an open sensor and tests new samples against them.
 * Conditions are kept per listener in a Hashtable guarded by this object's lock. Adding or
 * removing conditions reports to the owning sensor through setMonitoring, and that call is made
 * after the lock is released. isMonitoring, getPushConditionListener and testConditions are
 * package-level entry points for the sensor side.
 */
package com.nokia.phone.ri.sensor;

import com.nokia.sensor.interfaces.Channel;
import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.Condition;
import com.nokia.sensor.interfaces.ConditionListener;
import com.nokia.sensor.interfaces.Data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A channel of an open sensor. Its conditions are kept per listener; while any are set, the
 * sensor keeps fetching and tests each new sample against them.
 */
final class ChannelImpl implements Channel {
    /**
     * Shared by every lookup of an unknown listener; being empty, it gives callers nothing they
     * could change.
     */
    private static final Condition[] NO_CONDITIONS = new Condition[0];

    private final AbstractSensor sensor;
    private final ChannelInfo info;
    // ConditionListener -> Vector of Condition
    private final Hashtable conditions = new Hashtable();

    ChannelImpl(AbstractSensor sensor, ChannelInfo info) {
        this.sensor = sensor;
        this.info = info;
    }

    /**
     * A null listener or condition is refused before any state changes. A condition already held
     * for this listener is not added twice, because Vector.contains compares with equals. The same
     * condition may still sit under several listeners.
     */
    public void addCondition(ConditionListener listener, Condition condition) {
        if (listener == null || condition == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            Vector v = (Vector) conditions.get(listener);
            if (v == null) {
                v = new Vector();
                conditions.put(listener, v);
            }
            if (!v.contains(condition)) {
                v.addElement(condition);
            }
        }
        // setMonitoring runs outside the channel's lock, so the sensor's code is not called while
        // this lock is held.
        sensor.setMonitoring(true);
    }

    public ChannelInfo getChannelInfo() {
        return info;
    }

    public synchronized Condition[] getConditions(ConditionListener listener) {
        Vector v = (Vector) conditions.get(listener);
        if (v == null) {
            return NO_CONDITIONS;
        }
        Condition[] result = new Condition[v.size()];
        v.copyInto(result);
        return result;
    }

    public String getChannelUrl() {
        // The channel name is appended to the sensor URL, e.g.
        // sensor:acceleration;contextType=user;model=LinearAccelerometerA becomes
        // ...;channel=axis_z.
        return sensor.getSensorInfo().getUrl() + ";channel=" + info.getName();
    }

    public void removeAllConditions() {
        synchronized (this) {
            conditions.clear();
        }
        sensor.setMonitoring(false);
    }

    public void removeCondition(ConditionListener listener, Condition condition) {
        synchronized (this) {
            Vector v = (Vector) conditions.get(listener);
            // An unknown listener returns here without calling setMonitoring.
            if (v == null) {
                return;
            }
            v.removeElement(condition);
            // Dropping an emptied entry lets isMonitoring turn false once the last condition is
            // gone.
            if (v.isEmpty()) {
                conditions.remove(listener);
            }
        }
        sensor.setMonitoring(false);
    }

    public void removeConditionListener(ConditionListener listener) {
        synchronized (this) {
            conditions.remove(listener);
        }
        sensor.setMonitoring(false);
    }

    synchronized boolean isMonitoring() {
        return !conditions.isEmpty();
    }

    /**
     * A listener that conditions are set for, or null when there are none.
     */
    synchronized ConditionListener getPushConditionListener() {
        Enumeration e = conditions.keys();
        // Hashtable key order is unspecified, so with several listeners any one of them may be
        // returned.
        return e.hasMoreElements() ? (ConditionListener) e.nextElement() : null;
    }

    /**
     * Tests every value of a new sample against each listener's conditions; a met condition calls
     * the listener's conditionMet with this sample.
     */
    void testConditions(Data data) {
        // Listeners are copied under the lock and called without it, so a conditionMet callback
        // can add or remove conditions without disturbing the enumeration. getConditions hands
        // each listener's conditions over as a fresh array.
        Vector listeners = new Vector();
        synchronized (this) {
            for (Enumeration e = conditions.keys(); e.hasMoreElements();) {
                listeners.addElement(e.nextElement());
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            ConditionListener listener = (ConditionListener) listeners.elementAt(i);
            Condition[] list = getConditions(listener);
            for (int j = 0; j < list.length; j++) {
                if (isMet(list[j], data)) {
                    listener.conditionMet(sensor, data, list[j]);
                }
            }
        }
    }

    /**
     * Passes if any single value meets the condition, so a sample with no values meets nothing.
     * Type 1 tests doubles, type 2 widens each int to double, and any other type tests objects.
     * E.g. values {1, 9.5} under a test of > 9 pass on 9.5.
     */
    private boolean isMet(Condition condition, Data data) {
        switch (info.getDataType()) {
        case 1: {
            double[] values = data.getDoubleValues();
            for (int i = 0; i < values.length; i++) {
                if (condition.isMet(values[i])) {
                    return true;
                }
            }
            return false;
        }
        case 2: {
            int[] values = data.getIntValues();
            for (int i = 0; i < values.length; i++) {
                if (condition.isMet((double) values[i])) {
                    return true;
                }
            }
            return false;
        }
        default: {
            Object[] values = data.getObjectValues();
            for (int i = 0; i < values.length; i++) {
                if (condition.isMet(values[i])) {
                    return true;
                }
            }
            return false;
        }
        }
    }
}
