package com.nokia.sensor.interfaces;

/**
 * Describes one sensor: what it measures, where, its channels and its properties.
 */
public interface SensorInfo {

    ChannelInfo[] getChannelInfos();

    int getConnectionType();

    String getContextType();

    String getDescription();

    int getMaxBufferSize();

    String getModel();

    /**
     * Names used here include "com.nokia.className" and "availability".
     */
    Object getProperty(String name);

    String[] getPropertyNames();

    String getQuantity();

    String getUrl();

    boolean isAvailable();

    boolean isAvailabilityPushSupported();

    boolean isConditionPushSupported();

    int getSampleRate();

    /**
     * At 4 per second, the tests expect the fetch thread to rest 250 ms after each sample.
     */
    void setSampleRate(int dataPerSec);
}
