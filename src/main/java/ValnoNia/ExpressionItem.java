/*
 * Holds one select-list expression with an optional alias, returns both through the getters
 * SelectItem declares, and prints them as SQL text.
 */
package ValnoNia;

/**
 * A select item that is an expression, with an optional alias.
 */
public class ExpressionItem extends SelectItem
{
  private SqlExpression expression;
  private final String alias;

  public ExpressionItem(SqlExpression expression, String alias)
  {
    super(null);
    this.expression = expression;
    this.alias = alias;
  }

  @Override
  public SqlExpression getExpression()
  {
    return expression;
  }

  @Override
  public String getAlias()
  {
    return alias;
  }

  @Override
  public String toString()
  {
    // A null alias adds nothing; with alias total the text ends in " AS [total]".
    return expression + (alias == null ? "" : " AS [" + alias + "]");
  }
}
