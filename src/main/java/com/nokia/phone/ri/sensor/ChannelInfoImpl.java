/*
 * Holds one channel's name, data type, accuracy, unit, scale and measurement ranges in final
 * fields, stored from the constructor without checks. Scale and unit are read only by toString.
 * getMeasurementRanges returns the stored array itself, so a caller writing into it changes this
 * channel's ranges.
 */
package com.nokia.phone.ri.sensor;

import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.MeasurementRange;
import com.nokia.sensor.interfaces.Unit;

/**
 * One channel as the sensor service describes it in its FindSensors reply.
 */
final class ChannelInfoImpl implements ChannelInfo {
    private final String name;
    private final int scale;
    private final Unit unit;
    private final float accuracy;
    private final int dataType;
    private final MeasurementRange[] ranges;

    ChannelInfoImpl(String name, int scale, Unit unit, float accuracy, int dataType,
            MeasurementRange[] ranges) {
        this.name = name;
        this.scale = scale;
        this.unit = unit;
        this.accuracy = accuracy;
        this.dataType = dataType;
        this.ranges = ranges;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public MeasurementRange[] getMeasurementRanges() {
        return ranges;
    }

    public String toString() {
        return name + " (" + unit + ", scale " + scale + ")";
    }
}
