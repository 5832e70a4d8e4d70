package com.nokia.sensor.interfaces;

/**
 * Receives notice when a sensor becomes available or stops being available.
 */
public interface SensorListener {
    /**
     * Called to inform a listener of the fact that a Sensor is unavailable.
     */
    void sensorUnavailable(SensorInfo sensorInfo);

    /**
     * Called to inform a listener of the fact that a Sensor is available.
     */
    void sensorAvailable(SensorInfo sensorInfo);

}
