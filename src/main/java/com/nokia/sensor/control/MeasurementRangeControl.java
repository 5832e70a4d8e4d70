/*
 * Adds measurement range access to a Control, where each get and set is keyed by a channel's
 * ChannelInfo.
 */
package com.nokia.sensor.control;

import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.MeasurementRange;

/*
* Internal interface
*/
public interface MeasurementRangeControl extends Control {

    MeasurementRange getMeasurementRange(ChannelInfo channelInfo);

    void setMeasurementRange(ChannelInfo channelInfo, MeasurementRange range);

}
