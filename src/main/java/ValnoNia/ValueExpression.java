package ValnoNia;

/**
 * Base of every expression that is not binary: columns, literals, parameters, calls, subqueries.
 */
public abstract class ValueExpression extends SqlExpression
{
}
