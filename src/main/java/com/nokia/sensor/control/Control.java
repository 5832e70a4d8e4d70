/*
 * Declares a named operation that callers trigger through execute.
 */
package com.nokia.sensor.control;

/*
* Internal interface
*/
public interface Control {
  String getName();
  void execute();
}
