package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the rows the engine works on: each with the table qualifier (alias or name) it
 * comes from, its name and JDBC type.
 */
final class RowShape
{
  /**
   * The three lists stay parallel: index i describes the same column in each of them.
   */
  final List<String> qualifiers = new ArrayList<String>();
  final List<String> names = new ArrayList<String>();
  final List<Integer> types = new ArrayList<Integer>();

  void add(String qualifier, String name, int type)
  {
    qualifiers.add(qualifier);
    names.add(name);
    types.add(Integer.valueOf(type));
  }

  int size()
  {
    return names.size();
  }

  RowShape join(RowShape other)
  {
    // This shape's columns come first, then other's. A column at index k of other ends up at
    // size() + k.
    RowShape shape = new RowShape();
    shape.qualifiers.addAll(qualifiers);
    shape.qualifiers.addAll(other.qualifiers);
    shape.names.addAll(names);
    shape.names.addAll(other.names);
    shape.types.addAll(types);
    shape.types.addAll(other.types);
    return shape;
  }

  /** The index of a column, or -1; a name found under two qualifiers is an error. */
  int find(String qualifier, String name)
  {
    int found = -1;
    // Every column is scanned rather than stopping at the first hit, so that a second match can
    // raise the ambiguity error.
    for (int i = 0; i < names.size(); i++)
    {
      // Names compare ignoring case. A null qualifier matches any qualifier.
      if (names.get(i).equalsIgnoreCase(name) && (qualifier == null || qualifier.equalsIgnoreCase(qualifiers.get(i))))
      {
        if (found >= 0)
        {
          throw new DataException(0, Messages.format("The column name '{0}' is ambiguous.", new Object[] { name }));
        }
        found = i;
      }
    }
    return found;
  }

  int require(String qualifier, String name)
  {
    int index = find(qualifier, name);
    if (index < 0)
    {
      throw new DataException(0, Messages.format("The column '{0}' does not exist.",
        new Object[] { qualifier == null ? name : qualifier + "." + name }));
    }
    return index;
  }
}
