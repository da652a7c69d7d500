package ValnoNia;

/**
 * column = value in the SET list of UPDATE.
 */
public class Assignment extends SqlNode
{
  private final String column;
  private final SqlExpression value;

  public Assignment(String column, SqlExpression value)
  {
    this.column = column;
    this.value = value;
  }

  public String getColumn()
  {
    return column;
  }

  public SqlExpression getValue()
  {
    return value;
  }

  @Override
  public String toString()
  {
    return "[" + column + "] = " + value;
  }
}
