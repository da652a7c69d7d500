package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of values under column names and JDBC types, as the engine passes them around.
 */
public class RowData
{
  public final String[] names;
  public final int[] types;
  public final List<Object[]> rows;

  public RowData(String[] names, int[] types)
  {
    // Starts with an empty, growable list for rows to be added to.
    this(names, types, new ArrayList<Object[]>());
  }

  public RowData(String[] names, int[] types, List<Object[]> rows)
  {
    // The arrays and the list are kept as given, not copied.
    this.names = names;
    this.types = types;
    this.rows = rows;
  }
}
