package ValnoNia;

/**
 * UPDATE table SET column = value [, ...] [WHERE condition].
 */
public class UpdateStatement extends SqlStatement
{
  private final TableReference table;
  private final ObjectList<Assignment> assignments;
  private SearchCondition where;

  public UpdateStatement(TableReference table, ObjectList<Assignment> assignments, SearchCondition where)
  {
    super(StatementType.UPDATE);
    this.table = table;
    this.assignments = assignments;
    this.where = where;
  }

  public TableReference getTable()
  {
    return table;
  }

  public ObjectList<Assignment> getAssignments()
  {
    return assignments;
  }

  public SearchCondition getWhere()
  {
    return where;
  }

  @Override
  public String toString()
  {
    return "UPDATE " + table + " SET " + assignments + (where == null ? "" : " WHERE " + where);
  }
}
