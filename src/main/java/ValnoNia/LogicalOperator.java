package ValnoNia;

/**
 * The operator joining the two sides of a BinaryCondition.
 */
public enum LogicalOperator
{
  And, Or
}
