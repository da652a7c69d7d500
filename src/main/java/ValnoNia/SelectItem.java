package ValnoNia;

/**
 * An item of the select list: * or qualifier.* here, an expression in ExpressionItem.
 */
public class SelectItem extends SqlNode
{
  private final String qualifier;

  public SelectItem(String qualifier)
  {
    this.qualifier = qualifier;
  }

  /** The table qualifier of qualifier.*, or null. */
  public String getQualifier()
  {
    return qualifier;
  }

  public boolean isWildcard()
  {
    // A wildcard is an item without an expression. A subclass that returns one is never a
    // wildcard.
    return getExpression() == null;
  }

  public SqlExpression getExpression()
  {
    // Always null here. ExpressionItem supplies the expression.
    return null;
  }

  public String getAlias()
  {
    return null;
  }

  /** The function's name when the item is a call, else null. */
  public String getFunctionName()
  {
    return getExpression() instanceof FunctionCall ? ((FunctionCall) getExpression()).getName() : null;
  }

  /** The column's name when the item is a plain column, else null. */
  public String getName()
  {
    return getExpression() instanceof ColumnReference ? ((ColumnReference) getExpression()).getName() : null;
  }

  @Override
  public String toString()
  {
    // Prints "*", or for example "[t].*" with the qualifier in brackets.
    return qualifier == null ? "*" : "[" + qualifier + "].*";
  }
}
