package com.nokia.sensor.interfaces;

import java.util.Hashtable;

/**
 * Units.
 *
 */
public class Unit
{
  private final String symbol;
  /**
   * One shared table maps each symbol to its single Unit instance.
   */
  private static Hashtable units = new Hashtable();
  
  /**
   * Private, so every Unit is created through getUnit.
   */
  private Unit(String symbol)
  {
    if(symbol == null)
      throw new NullPointerException();
    this.symbol = symbol;
  }
  
  /**
   * Gets a Unit instance with the given symbol.
   * @param symbol
   * Symbol for the unit, not null
   * @return The unit having the given symbol if it exists already, a new
   * instance if it does not
   */
  public static synchronized Unit getUnit(String symbol)
  {
    // Null and empty symbols are rejected before the table is used.
    if(symbol == null)
    {
      throw new NullPointerException("Given symbol was null");
    }
    
    if(symbol.equals(""))
    {
      throw new IllegalArgumentException("Given symbol was an empty string");      
    }
    
    // A repeated symbol returns the same instance, so units with equal symbols compare equal with
    // ==.
    if(units.containsKey(symbol))
    {
      return (Unit)units.get(symbol);
    }
    else
    {
      // getUnit is synchronized, so checking and adding are one step for all threads.
      Unit newUnit = new Unit(symbol);
      units.put(symbol, newUnit);
      return newUnit;
    }
  }
  
  /**
   * @return String representation of the unit
   */
  public String toString()
  {
    // The symbol is the whole text form of the unit.
    return symbol;
  }
}
