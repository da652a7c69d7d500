/*
 * Declares a string property store addressed by key, where one key can hold several values that
 * are read, written and appended by index. It also copies from another store, imports and exports
 * its contents as a HashMap or Vector, and carries an active flag. Most operations report failures
 * as PropertyStoreException; keys, getValues, setActive and isActive declare no exception.
 */
package ValnoNia;

import java.util.HashMap;
import java.util.Vector;

public abstract interface PropertyStore
{
  public abstract String get(String key)
    throws PropertyStoreException;
  
  public abstract String get(String key, int index)
    throws PropertyStoreException;
  
  /**
   * getInt reads the value under the key as an int and may fail with PropertyStoreException.
   */
  public abstract int getInt(String key)
    throws PropertyStoreException;
  
  public abstract String[] keys();
  
  public abstract String[] getValues(String key);
  
  public abstract void set(String key, String value)
    throws PropertyStoreException;
  
  /**
   * Writes at the given index among the values under the key, while add appends.
   */
  public abstract void set(String key, String value, int index)
    throws PropertyStoreException;
  
  public abstract void remove(String key)
    throws PropertyStoreException;
  
  public abstract void copyFrom(PropertyStore other)
    throws PropertyStoreException;
  
  public abstract void setActive(boolean active);
  
  public abstract boolean isActive();
  
  public abstract HashMap getMap()
    throws PropertyStoreException;
  
  public abstract void setMap(HashMap map)
    throws PropertyStoreException;
  
  public abstract Vector getVector()
    throws PropertyStoreException;
  
  public abstract void setVector(Vector vector)
    throws PropertyStoreException;
  
  /**
   * Returns the position of the key, which get(int) can then read.
   */
  public abstract int indexOf(String key)
    throws PropertyStoreException;
  
  public abstract void add(String key, String value)
    throws PropertyStoreException;
  
  public abstract void setVector(String key, Vector vector)
    throws PropertyStoreException;
  
  public abstract String get(int index)
    throws PropertyStoreException;
}
