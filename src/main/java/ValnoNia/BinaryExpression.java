/*
 * Holds one arithmetic or concatenation node as two operand expressions and an operator string.
 * Setters can swap the operands in place while the operator stays fixed.
 */
package ValnoNia;

/**
 * An arithmetic or concatenation expression: left op right, op one of + - * / % ||.
 */
public class BinaryExpression extends SqlExpression
{
  private SqlExpression left;
  private final String operator;
  private SqlExpression right;

  public BinaryExpression(SqlExpression left, String operator, SqlExpression right)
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

  public String getOperator()
  {
    return operator;
  }

  /**
   * Replacing an operand here rewrites the tree without building a new node.
   */
  public void setLeft(SqlExpression left)
  {
    this.left = left;
  }

  public void setRight(SqlExpression right)
  {
    this.right = right;
  }

  @Override
  public String toString()
  {
    // The operator is printed as given between single spaces, so left a, + and right b give (a +
    // b).
    return "(" + left + " " + operator + " " + right + ")";
  }
}
