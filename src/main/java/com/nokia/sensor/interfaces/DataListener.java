package com.nokia.sensor.interfaces;

/**
 * Receives data from a sensor; isDataLost is true when some samples were dropped.
 */
public interface DataListener {

    /**
     * Fired to a <code>DataListener</code> implementation each time new data
     * is received from the sensor.
     * @param sensorConnection SensorConnection object
     * @param data Data
     * @param isDataLost true if data has been lost
     */
    void dataReceived(SensorConnection sensorConnection, Data[] data,boolean isDataLost);
    
}
