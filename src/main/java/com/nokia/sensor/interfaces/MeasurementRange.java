package com.nokia.sensor.interfaces;

/**
 * The values a channel can report, from smallest to largest; the resolution is not kept.
 */
public class MeasurementRange {
    private final double smallest;
    private final double largest;

    /**
     * Values are stored as given; smallest above largest is not rejected.
     */
    public MeasurementRange(double smallest, double largest, double resolution) {
        this.smallest = smallest;
        this.largest = largest;
    }

    public double getSmallestValue() {
        return smallest;
    }

    public double getLargestValue() {
        return largest;
    }
}
