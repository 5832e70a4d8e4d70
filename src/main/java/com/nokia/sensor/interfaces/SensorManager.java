package com.nokia.sensor.interfaces;

import com.nokia.mid.appl.sa.io.common.SAPIException;
import com.nokia.mid.appl.sa.tool.Log;
import com.nokia.phone.ri.sensor.SensorManagerImpl;

/*
 * Sensor system management API.
 */
public final class SensorManager
{
  /**
   * Every static method forwards to this one shared instance.
   */
  static private SensorManagerImpl sensorManagerImpl = null;
  
  /**
   * The instance is fetched once, when the class is first loaded.
   */
  static
  {
      sensorManagerImpl = SensorManagerImpl.getInstance();
  }
  
  /**
   * Only static methods are offered, so no instances are created.
   */
  private SensorManager()
  {
    
  }
  

  
  /**
   * Adds a Sensor listener for the given SensorInfo.
   * 
   * @param listener listener to be notified
   * @param property property to be listened to
   * @throws SecurityException if access to this API is not allowed
   * @throws SAPIException if the listener cannot be added
   */
  static public void addSensorListener(SensorListener listener,
                                       SensorInfo property)
                                       throws SecurityException,
                                       SAPIException
  {
     // Listens to one particular sensor, given by its SensorInfo.
     sensorManagerImpl.addSensorListener(listener, property);
  }
  
  /**
   * Adds a Sensor listener for the given quantity.
   * @param listener listener to be notified
   * @param sensorID quantity string
   * @throws SecurityException if access to this API is not allowed
   * @throws SAPIException if the listener cannot be added
   */
  static public void addSensorListener(SensorListener listener,
                                       String sensorID)
                                       throws SecurityException,
                                       SAPIException
  {
     // Listens to sensors by their quantity string rather than by a SensorInfo.
     sensorManagerImpl.addSensorListener(listener, sensorID);
  }  
  
  
  /**
   * Finds SensorInfos matching the given properties.
   *
   * @param quantity Quantity that the sensor measures (from SensorInfo Interface)
   * @param contextType type of environment.
   * @return array of SensorInfo objects matching the parameters, null if the
   * lookup fails.
   * @throws SecurityException if access to this API is not allowed
   */
  
  static public SensorInfo[] findSensors(String quantity,
                                           String contextType)
                                           throws SecurityException,SAPIException
  {
    // Stays null if the lookup throws, so callers must check for null.
    SensorInfo[] result = null;
    try 
    {
      // Called on the class itself, not through the shared instance.
      result = SensorManagerImpl.findSensors(quantity, contextType);
    } catch(SAPIException SAPIe)
    {
      // A failed lookup is printed and logged, not passed on, even though the method declares
      // SAPIException.
      SAPIe.printStackTrace();
      Log.error("SensorManager SensorInfo quantity: " + quantity + 
                " contextType: " + contextType, SAPIe);
    }
    return result;
  }
  
  /**
   * Returns the SensorConnection for the given SensorInfo.
   * 
   * @param info SensorInfo object
   * @return SensorConnection object
   */
  static public SensorConnection getSensor(SensorInfo info)
  {
      // Passes the call straight on; any exception reaches the caller unchanged.
      return SensorManagerImpl.getSensor(info);
  }  
  
  
  /**
   * Finds SensorInfos matching the given URL.
   * @param url URL that sensor channel provides
   * @return array of SensorInfo objects matching the parameters, null if the
   * lookup fails
   * @throws SecurityException if access to this API is not allowed.
   */
  
  static public SensorInfo[] findSensors(String url)
                                          throws SecurityException,SAPIException
  {
    SensorInfo[] result = null;
    try
    {
      // Called on the class itself, not through the shared instance.
      result = SensorManagerImpl.findSensors(url);
    } catch(SAPIException SAPIe)
    {
      // A lookup failure is logged and turned into a null return.
      SAPIe.printStackTrace();
      Log.error("SensorManager SensorInfo URL: " + url, SAPIe);
    }
    return result;
  }
  
  /**
   * Removes a Sensor listener.
   *
   * @param listener listener to be removed
   */
  
  static public void removeSensorListener(SensorListener listener)
  {
    // Removes the listener from every sensor it was added to.
    sensorManagerImpl.removeSensorListener(listener); 
  }
  
}
