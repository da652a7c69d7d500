package ValnoNia;

/**
 * A query statement with a WHERE and a first FROM table.
 */
public abstract class QueryNode extends SqlStatement
{
  protected QueryNode(StatementType type)
  {
    super(type);
  }

  /**
   * Returns what setWhere last stored.
   */
  public abstract SearchCondition getWhere();

  /** Sets the WHERE condition; null removes it. */
  public abstract void setWhere(SearchCondition where);

  /** The first FROM table, or null. */
  public abstract TableReference getTable();
}
