package ValnoNia;

/**
 * The join hanging off a table: the joined table (whose own join continues the chain), the kind, ON or USING.
 */
public class JoinClause extends SqlNode
{
  private final TableReference table;
  private final JoinType type;
  private final SearchCondition condition;
  private final ObjectList<String> columns;
  private final String hint;

  public JoinClause(TableReference table, JoinType type, SearchCondition condition, ObjectList<String> columns, String hint)
  {
    this.table = table;
    this.type = type;
    this.condition = condition;
    this.columns = columns;
    this.hint = hint;
  }

  public TableReference getTable()
  {
    return table;
  }

  public JoinType getType()
  {
    return type;
  }

  public SearchCondition getCondition()
  {
    return condition;
  }

  /** The USING columns, or null. */
  public ObjectList<String> getColumns()
  {
    return columns;
  }

  public String getHint()
  {
    return hint;
  }

  @Override
  public String toString()
  {
    String text = (type == JoinType.CROSS ? "CROSS" : type == JoinType.INNER ? "INNER" : type + " OUTER") + " JOIN " + table;
    if (condition != null)
    {
      text += " ON " + condition;
    }
    if (columns != null)
    {
      text += " USING (" + columns + ")";
    }
    return text;
  }
}
