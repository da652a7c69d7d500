package ValnoNia;

/**
 * The operator of a ComparisonCondition with its SQL text; IS_NULL and IS_NOT_NULL have no right side.
 */
public enum ComparisonOperator
{
  /**
   * The text is written between the sides: NOT_IN prints "NOT IN".
   */
  EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="),
  LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IN("IN"), NOT_IN("NOT IN"), IS_NULL("IS NULL"), IS_NOT_NULL("IS NOT NULL");

  private final String text;

  ComparisonOperator(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }
}
