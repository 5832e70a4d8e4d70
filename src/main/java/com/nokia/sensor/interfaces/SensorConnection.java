/*
 * Declares an open sensor. Samples are read per channel, either on demand with getData or pushed
 * to a DataListener. Channels are reached for conditions, and getState and the error calls report
 * status; close comes from Connection.
 */
package com.nokia.sensor.interfaces;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * An open sensor. State codes: 1 opened, 2 listening, 4 closed.
 */
public interface SensorConnection extends Connection {

    Channel getChannel(ChannelInfo info);

    /**
     * The tests expect one Data per channel and IllegalArgumentException for a size below 1 or
     * above getMaxBufferSize. They also expect IllegalStateException while a data listener is set.
     */
    Data[] getData(int bufferSize) throws IOException;

    Data[] getData(int bufferSize, long bufferingPeriod, boolean isTimestampIncluded,
            boolean isUncertaintyIncluded, boolean isValidityIncluded) throws IOException;

    SensorInfo getSensorInfo();

    int getState();

    void removeDataListener();

    void setDataListener(DataListener listener, int bufferSize);

    void setDataListener(DataListener listener, int bufferSize, long bufferingPeriod,
            boolean isTimestampIncluded, boolean isUncertaintyIncluded, boolean isValidityIncluded);

    int[] getErrorCodes();

    String getErrorText(int errorCode);
}
