package ValnoNia;

/**
 * A condition of WHERE, ON or HAVING.
 */
public abstract class SearchCondition extends SqlExpression
{
}
