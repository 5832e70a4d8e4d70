package com.nokia.sensor.interfaces;

/**
 * Describes one channel of a sensor. Data types: 1 double, 2 int, 4 object.
 */
public interface ChannelInfo {

    String getName();

    /**
     * ChannelImpl reads any code other than 1 or 2 as object values.
     */
    int getDataType();

    float getAccuracy();

    MeasurementRange[] getMeasurementRanges();
}
