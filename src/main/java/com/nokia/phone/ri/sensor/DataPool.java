/*
 * Preallocates poolSize groups of DataImpl, one per channel of the sensor, and hands them out
 * round-robin. get() reconfigures each member with set() and rewinds it with setLast(0), so the
 * same group comes back, reset, after poolSize further calls.
 */
package com.nokia.phone.ri.sensor;

import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.SensorInfo;

import java.util.Vector;

final class DataPool
{

    private static boolean isDebug;
    private Vector pool;
    private int currentIndex;

    DataPool(SensorInfo sensorInfo, int poolSize)
    {
        pool = new Vector(poolSize);
        ChannelInfo channel[] = sensorInfo.getChannelInfos();
        int channelAmount = channel.length;
        for (int i = 0; i < poolSize; i++)
        {
            DataImpl d[] = new DataImpl[channelAmount];
            int l = channelAmount;
            for (int j = 0; j < l; j++)
            {
                d[j] = new DataImpl(channel[j]);
            }

            pool.addElement(d);
        }

        currentIndex = 0;
    }

    synchronized DataImpl[] get(int bufferSize, boolean isTimestampIncluded, boolean isUncertaintyIncluded, boolean isValidityIncluded)
    {
        int size = pool.size();
        // Cycles through the slots, e.g. with 3 groups the fourth call gets slot 0; an empty pool
        // makes the modulo throw ArithmeticException, outside the try.
        int i = currentIndex % size;
        currentIndex++;
        DataImpl d[] = null;
        try
        {
            d = (DataImpl[])pool.elementAt(i);
            int l = d.length;
            for (int j = 0; j < l; j++)
            {
                d[j].set(bufferSize, isTimestampIncluded, isUncertaintyIncluded, isValidityIncluded);
                d[j].setLast(0);
            }

            return d;
        }
        catch (Exception e)
        {
            if (isDebug)
            {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * The debug flag is copied once, when the class loads.
     */
    static 
    {
        isDebug = SensorManagerImpl.isDebug;
    }
}
