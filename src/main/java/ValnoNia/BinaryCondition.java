/*
 * Holds one node of a search condition as two operand expressions and a logical operator. The node
 * is fixed once built and prints fully parenthesized.
 */
package ValnoNia;

/**
 * Two conditions joined by AND or OR.
 */
public class BinaryCondition extends SearchCondition
{
  private final SqlExpression left;
  private final LogicalOperator operator;
  private final SqlExpression right;

  public BinaryCondition(SqlExpression left, LogicalOperator operator, SqlExpression right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public SqlExpression getLeft()
  {
    return left;
  }

  public SqlExpression getRight()
  {
    return right;
  }

  public LogicalOperator getOperator()
  {
    return operator;
  }

  @Override
  public String toString()
  {
    // Any operator other than And prints as OR, null included. The outer parentheses keep nesting
    // visible, as in (a AND (b OR c)).
    return "(" + left + (operator == LogicalOperator.And ? " AND " : " OR ") + right + ")";
  }
}
