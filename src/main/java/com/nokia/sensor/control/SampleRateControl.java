/*
 * Extends Control with getting, setting and listing float sample rates.
 */
package com.nokia.sensor.control;

/*
* Internal interface
*/
public interface SampleRateControl extends Control
{
  float[] getSampleRates();
  float getSampleRate();
  void setSampleRate(float rate);
}
