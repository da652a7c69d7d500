package ValnoNia;

/**
 * An expression of the SQL syntax tree.
 */
public abstract class SqlExpression extends SqlNode
{
  /**
   * The expression's constant as text, or dflt when it is no constant (a column, a call, ...).
   */
  public String getText(String dflt)
  {
    // Only a subclass that holds a constant can return anything but dflt.
    return dflt;
  }
}
