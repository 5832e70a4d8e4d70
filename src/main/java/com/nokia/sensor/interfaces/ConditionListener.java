package com.nokia.sensor.interfaces;

/**
 * Receives the data that met a condition, together with the condition itself.
 */
public interface ConditionListener {

	/**
	 * Fired to a <code>ConditionListener</code> implementation when a
	 * condition is met.
	 *
	 * @param sensorConnection
	 *            SensorConnection object
	 * @param data
	 *            the sensor data which fulfilled the condition
	 * @param c
	 *            Condition object
	 */
	void conditionMet(SensorConnection sensorConnection, Data data, Condition c);

}
