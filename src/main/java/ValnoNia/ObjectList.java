/*
 * Wraps an ArrayList that keeps insertion order. get and set use zero-based indexes and the list's
 * own bounds checks.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of syntax nodes; clone() copies the list, not its elements.
 */
public class ObjectList<T> implements Iterable<T>, Cloneable
{
  private ArrayList<T> items = new ArrayList<T>();

  public void add(T item)
  {
    items.add(item);
  }

  public T get(int index)
  {
    return items.get(index);
  }

  public void set(int index, T item)
  {
    items.set(index, item);
  }

  public int size()
  {
    return items.size();
  }

  @Override
  public Iterator<T> iterator()
  {
    return items.iterator();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone()
  {
    ObjectList<T> copy = new ObjectList<T>();
    // The copy has its own list, so adding to it leaves this one unchanged, but both lists share
    // the same element objects.
    copy.items = (ArrayList<T>) items.clone();
    return copy;
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < items.size(); i++)
    {
      text.append(i > 0 ? ", " : "").append(items.get(i));
    }
    return text.toString();
  }
}
