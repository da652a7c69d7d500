package ValnoNia;

/**
 * A parenthesized SELECT used as a value or on the right of IN.
 */
public class SubqueryExpression extends ValueExpression
{
  private final SelectStatement select;

  public SubqueryExpression(SelectStatement select)
  {
    this.select = select;
  }

  public SelectStatement getSelect()
  {
    return select;
  }

  @Override
  public String toString()
  {
    // Printed in its parentheses, so it stays one operand in a larger expression.
    return "(" + select + ")";
  }
}
