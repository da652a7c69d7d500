package ValnoNia;

/**
 * An ORDER BY entry: an expression (or a select-list position) and its direction.
 */
public class OrderItem extends SqlNode
{
  private final SqlExpression expression;
  private final boolean descending;

  public OrderItem(SqlExpression expression, boolean descending)
  {
    this.expression = expression;
    this.descending = descending;
  }

  public SqlExpression getExpression()
  {
    return expression;
  }

  public boolean isDescending()
  {
    return descending;
  }

  @Override
  public String toString()
  {
    // Ascending prints no keyword, so an ASC in the text is not written back.
    return expression + (descending ? " DESC" : "");
  }
}
