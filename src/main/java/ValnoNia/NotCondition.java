/*
 * Holds the operand that a NOT negates. toString puts NOT before the operand's own text and adds
 * no parentheses.
 */
package ValnoNia;

/**
 * NOT condition.
 */
public class NotCondition extends SearchCondition
{
  private final SqlExpression condition;

  public NotCondition(SqlExpression condition)
  {
    this.condition = condition;
  }

  public SqlExpression getCondition()
  {
    return condition;
  }

  @Override
  public String toString()
  {
    return "NOT " + condition;
  }
}
