package ValnoNia;

/**
 * One filter of a column transform: changes a leaf expression in place and returns it.
 */
interface TransformFilter
{
    SqlExpression apply(SqlExpression expression, TransformSettings settings) throws Exception;
}
