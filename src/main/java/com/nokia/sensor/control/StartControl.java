package com.nokia.sensor.control;

/*
* Internal interface
*/
public interface StartControl extends Control {

}
