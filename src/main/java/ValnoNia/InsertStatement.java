/*
 * Holds a parsed INSERT as its target table, its optional column names and one list of value
 * expressions per row, and renders it back to SQL text.
 */
package ValnoNia;

/**
 * INSERT INTO table [(columns)] VALUES (values) [, (values) ...].
 */
public class InsertStatement extends SqlStatement
{
  private final TableReference table;
  private final ObjectList<String> columnNames;
  private final ObjectList<ObjectList<SqlExpression>> rows;

  public InsertStatement(TableReference table, ObjectList<String> columnNames, ObjectList<ObjectList<SqlExpression>> rows)
  {
    super(StatementType.INSERT);
    this.table = table;
    this.columnNames = columnNames;
    this.rows = rows;
  }

  public TableReference getTable()
  {
    return table;
  }

  /** The column names given, or null when the statement names none. */
  public ObjectList<String> getColumnNames()
  {
    return columnNames;
  }

  public ObjectList<ObjectList<SqlExpression>> getRows()
  {
    return rows;
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder("INSERT INTO ").append(table);
    // Without named columns the parentheses are left out entirely.
    if (columnNames != null)
    {
      text.append(" (").append(columnNames).append(')');
    }
    text.append(" VALUES ");
    // Rows are joined as "(…), (…)". Each row's text, like the column list, comes from
    // ObjectList.toString.
    for (int i = 0; i < rows.size(); i++)
    {
      text.append(i > 0 ? ", (" : "(").append(rows.get(i)).append(')');
    }
    return text.toString();
  }
}
