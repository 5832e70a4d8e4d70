/*
 * Extends DataListener so one listener also receives error codes with timestamps.
 */
package com.nokia.sensor.interfaces;

public interface DataAndErrorListener extends DataListener {
	void errorReceived(SensorConnection sc, int error_code, long timestamp);	
}
