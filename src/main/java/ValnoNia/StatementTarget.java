package ValnoNia;

/**
 * The explicit object a statement runs against (the procedure of EXEC/CALL, the table of DESCRIBE).
 */
public class StatementTarget
{
  private final TableReference table;

  public StatementTarget(TableReference table)
  {
    this.table = table;
  }

  public TableReference getTable()
  {
    return table;
  }

  @Override
  public String toString()
  {
    return String.valueOf(table);
  }
}
