package ValnoNia;

/**
 * Kind of a join.
 */
public enum JoinType
{
  INNER, LEFT, RIGHT, FULL, CROSS
}
