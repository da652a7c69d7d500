/*
 * Holds a parsed DELETE: the target table and an optional search condition.
 */
package ValnoNia;

/**
 * DELETE FROM table [WHERE condition].
 */
public class DeleteStatement extends SqlStatement
{
  private final TableReference table;
  private SearchCondition where;

  public DeleteStatement(TableReference table, SearchCondition where)
  {
    super(StatementType.DELETE);
    this.table = table;
    this.where = where;
  }

  public TableReference getTable()
  {
    return table;
  }

  public SearchCondition getWhere()
  {
    return where;
  }

  @Override
  public String toString()
  {
    // With no condition the text omits WHERE, for example DELETE FROM t.
    return "DELETE FROM " + table + (where == null ? "" : " WHERE " + where);
  }
}
