package ValnoNia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The columns (or procedure parameters) a statement works with.
 */
public class ColumnList
{
  private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

  public ColumnList()
  {
  }

  public ColumnList(ColumnInfo[] columns)
  {
    // The elements are copied, so later changes to the array do not reach the list.
    this.columns.addAll(Arrays.asList(columns));
  }

  /** A copy of the columns, so the list may change while the copy is walked. */
  public List<ColumnInfo> items()
  {
    return new ArrayList<ColumnInfo>(columns);
  }

  public void add(ColumnInfo column)
  {
    columns.add(column);
  }

  public void remove(ColumnInfo column)
  {
    // ColumnInfo does not override equals, so only this very instance is removed.
    columns.remove(column);
  }

  public int size()
  {
    return columns.size();
  }

  public ColumnInfo get(int index)
  {
    return columns.get(index);
  }

  /** The column of that name (ignoring case), or null. */
  public ColumnInfo find(String name)
  {
    for (ColumnInfo column : columns)
    {
      // The first match wins among names that differ only in case. A null name never matches.
      if (column.getName().equalsIgnoreCase(name))
      {
        return column;
      }
    }
    return null;
  }
}
