package com.nokia.phone.ri.sensor;

import com.nokia.mid.appl.sa.io.common.SAPIException;
import com.nokia.sensor.interfaces.SensorConnection;
import com.nokia.sensor.interfaces.SensorInfo;
import com.nokia.sensor.interfaces.SensorListener;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds the sensors the phone's sensor service offers, keeps one open connection per sensor and
 * the sensor listeners. SensorManager forwards to it.
 */
public final class SensorManagerImpl {

    /**
     * Public and mutable; Log.note reads it on every call.
     */
    public static boolean isDebug = false;

    private static SensorManagerImpl instance;

    // SensorInfo -> AbstractSensor, the open connections
    private static final Hashtable sensors = new Hashtable();

    private final Vector listeners = new Vector();

    private SensorManagerImpl() {
    }

    public static synchronized SensorManagerImpl getInstance() {
        if (instance == null) {
            instance = new SensorManagerImpl();
        }
        return instance;
    }

    /**
     * The sensors whose quantity and context type match; a null argument matches any.
     */
    public static SensorInfo[] findSensors(String quantity, String contextType)
            throws SAPIException {
        // findAll gives a single sensor, so the result holds at most one element.
        SensorInfo info = findAll();
        if ((quantity == null || quantity.equals(info.getQuantity()))
                && (contextType == null || contextType.equals(info.getContextType()))) {
            return new SensorInfo[] { info };
        }
        return new SensorInfo[0];
    }

    public static SensorInfo[] findSensors(String url) throws SAPIException {
        SensorInfo info = findAll();
        // Exact match on the full URL; "sensor:temperature" finds nothing.
        if (info.getUrl().equals(url)) {
            return new SensorInfo[] { info };
        }
        return new SensorInfo[0];
    }

    /**
     * Opens the sensor through the class its "com.nokia.className" property names, or returns the
     * connection already open for it.
     */
    public static synchronized SensorConnection getSensor(SensorInfo info) {
        // A second call with the same info returns the open connection, not a new one.
        AbstractSensor sensor = (AbstractSensor) sensors.get(info);
        if (sensor != null) {
            return sensor;
        }
        try {
            // A missing class name property makes Class.forName throw NullPointerException, which
            // is wrapped like any other failure.
            sensor = (AbstractSensor) Class.forName(
                    (String) info.getProperty(AbstractSensor.PROP_CLASS_NAME)).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot open sensor " + info.getUrl() + ": " + e);
        }
        // If activate throws, the sensor is never put into the table.
        sensor.activate();
        sensors.put(info, sensor);
        return sensor;
    }

    static synchronized void removeSensor(SensorInfo info) {
        // A later getSensor for this info opens a new connection.
        sensors.remove(info);
    }

    /**
     * The listener is told at once whether the sensor is available, as its FindSensors reply said.
     */
    public void addSensorListener(SensorListener listener, SensorInfo info) {
        if (listener == null || info == null) {
            throw new NullPointerException();
        }
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
        // The "availability" property must be a Boolean; if absent this throws
        // NullPointerException. The listener is told even when already registered.
        if (((Boolean) info.getProperty("availability")).booleanValue()) {
            listener.sensorAvailable(info);
        } else {
            listener.sensorUnavailable(info);
        }
    }

    public void addSensorListener(SensorListener listener, String quantity) throws SAPIException {
        // No matching sensor adds nothing and calls nothing.
        SensorInfo[] infos = findSensors(quantity, null);
        for (int i = 0; i < infos.length; i++) {
            addSensorListener(listener, infos[i]);
        }
    }

    public void removeSensorListener(SensorListener listener) {
        listeners.removeElement(listener);
    }

    private static SensorInfo findAll() throws SAPIException {
        SensorInfo info = Accelerometer.createSensorInfo();
        if (info == null) {
            // A null SensorInfo from the sensor service becomes SAPIException.
            throw new SAPIException(SAPIException.SAPI_Fail, "FindSensors");
        }
        return info;
    }
}
