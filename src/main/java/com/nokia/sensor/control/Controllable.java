/*
 * Exposes a set of controls, looked up by name or returned together.
 */
package com.nokia.sensor.control;

/*
* Internal interface
*/
public interface Controllable {
  Control getControl(String controlName);
  Control[] getControls();
}
