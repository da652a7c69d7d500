package ValnoNia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * PropertyStore over an ordered map: keys ignore case and keep their insertion order, each key holds a list of
 * values, null values are allowed.
 */
public class MapPropertyStore implements PropertyStore
{
  private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();
  private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
  private boolean active;

  public MapPropertyStore()
  {
  }

  private List<String> list(String key, boolean create)
  {
    String k = key == null ? null : key.toLowerCase();
    List<String> l = values.get(k);
    if (l == null && create)
    {
      l = new ArrayList<String>();
      values.put(k, l);
      names.put(k, key);
    }
    return l;
  }

  public String get(String key)
  {
    return get(key, 0);
  }

  public String get(String key, int index)
  {
    List<String> l = list(key, false);
    return l == null || index < 0 || index >= l.size() ? null : l.get(index);
  }

  public int getInt(String key)
  {
    String v = get(key);
    try
    {
      return Integer.parseInt(v.trim());
    }
    catch (RuntimeException e)
    {
      throw new PropertyStoreException("The value of '" + key + "' is not a number: " + v);
    }
  }

  public String[] keys()
  {
    return names.values().toArray(new String[0]);
  }

  public String[] getValues(String key)
  {
    List<String> l = list(key, false);
    return l == null ? new String[0] : l.toArray(new String[0]);
  }

  public void set(String key, String value)
  {
    List<String> l = list(key, true);
    l.clear();
    l.add(value);
  }

  public void set(String key, String value, int index)
  {
    List<String> l = list(key, true);
    while (l.size() <= index)
    {
      l.add(null);
    }
    l.set(index, value);
  }

  public void remove(String key)
  {
    String k = key == null ? null : key.toLowerCase();
    values.remove(k);
    names.remove(k);
  }

  public void copyFrom(PropertyStore other)
  {
    for (String key : other.keys())
    {
      remove(key);
      for (String v : other.getValues(key))
      {
        add(key, v);
      }
    }
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isActive()
  {
    return active;
  }

  public HashMap getMap()
  {
    HashMap<String, String> map = new HashMap<String, String>();
    for (String key : keys())
    {
      map.put(key, get(key));
    }
    return map;
  }

  public void setMap(HashMap map)
  {
    for (Object o : map.entrySet())
    {
      Map.Entry e = (Map.Entry) o;
      set(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
    }
  }

  public Vector getVector()
  {
    Vector<String[]> v = new Vector<String[]>();
    for (String key : keys())
    {
      for (String value : getValues(key))
      {
        v.add(new String[] { key, value });
      }
    }
    return v;
  }

  public void setVector(Vector vector)
  {
    for (Object o : vector)
    {
      String[] pair = (String[]) o;
      add(pair[0], pair[1]);
    }
  }

  public int indexOf(String key)
  {
    String k = key == null ? null : key.toLowerCase();
    int i = 0;
    for (String name : values.keySet())
    {
      if (name == null ? k == null : name.equals(k))
      {
        return i;
      }
      i++;
    }
    return -1;
  }

  public void add(String key, String value)
  {
    list(key, true).add(value);
  }

  public void setVector(String key, Vector vector)
  {
    remove(key);
    for (Object o : vector)
    {
      add(key, o == null ? null : String.valueOf(o));
    }
  }

  public String get(int index)
  {
    if (index < 0 || index >= values.size())
    {
      return null;
    }
    return get(keys()[index]);
  }
}
