package com.nokia.sensor.control;

/**
 * Internal interface
 */
public interface StopControl extends Control {

}
