package ValnoNia;

/**
 * left operator right, e.g. Price > 10, Name LIKE 'A%', ID IN (1, 2), ID IN (SELECT ...), Name IS NULL.
 */
public class ComparisonCondition extends SearchCondition
{
  private SqlExpression left;
  /**
   * The operator is fixed. Transforms may replace either side.
   */
  private final ComparisonOperator operator;
  private SqlExpression right;

  public ComparisonCondition(SqlExpression left, ComparisonOperator operator, SqlExpression right)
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

  public void setLeft(SqlExpression left)
  {
    this.left = left;
  }

  public void setRight(SqlExpression right)
  {
    this.right = right;
  }

  public ComparisonOperator getOperator()
  {
    return operator;
  }

  /** The column name of the left side, or null when it is no column. */
  public String getLeftColumnName()
  {
    // Only a direct column reference counts. A variable reference gives its variable name.
    return left instanceof ColumnReference ? ((ColumnReference) left).getName() : null;
  }

  /** The column name of the right side, or null when it is no column. */
  public String getRightColumnName()
  {
    return right instanceof ColumnReference ? ((ColumnReference) right).getName() : null;
  }

  @Override
  public String toString()
  {
    // The IS NULL forms have no right side, so no trailing space: "Name IS NULL".
    return left + " " + operator.getText() + (right == null ? "" : " " + right);
  }
}
