package ValnoNia;

/**
 * A mutable holder of the expression a FilterTransformer works on.
 */
class ExpressionRef
{
    private SqlExpression expression;

    ExpressionRef(SqlExpression expression)
    {
        this.expression = expression;
    }

    SqlExpression get()
    {
        return expression;
    }

    /**
     * Each filter's result replaces the held value, so the next filter sees it.
     */
    void set(SqlExpression expression)
    {
        this.expression = expression;
    }
}
