package com.nokia.sensor.interfaces;

public interface Data {
    /**
     * Describes the channel these values came from.
     */
    ChannelInfo getChannelInfo();
    /**
     * Gets the double array of data values the Data object contains.
     *
     * @return double[] the data values this Data object contains.
     */
    double[] getDoubleValues();

    /**
     * Gets the int array of data values the Data object contains.
     *
     * @return the int array
     */
    int[] getIntValues();

    /**
     * Returns the values as an array of type Object.
     *
     * @return the values in their raw form
     */
    Object[] getObjectValues();

    /**
     * Returns the timestamp of the data value at the given index.
     *
     * @param index
     * the sample index
     * @return the timestamp of the sample at the index position given.
     */
    long getTimestamp(int index);

    /**
     * Gets the uncertainty of the data value at the given index.
     *
     * @return the uncertainty
     */
    float getUncertainty(int index);

    /**
     * Returns whether the value at the given index is valid for use.
     *
     * @return true if it is valid data
     */
    boolean isValid(int index);
}
