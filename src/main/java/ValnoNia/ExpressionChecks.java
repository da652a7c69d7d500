package ValnoNia;

/**
 * Tests on expressions of the front end's statements.
 */
final class ExpressionChecks
{
    private ExpressionChecks ()
    {
    }

    /**
     * True for a system variable reference (@@x), not for a user variable (@x).
     */
    public static boolean isVariable (SqlExpression expression)
    {
        // A variable whose scope is exactly "@" is a user variable and gives false.
        return expression instanceof ColumnReference && ((ColumnReference) expression).isVariable ()
                && !"@".equals (((ColumnReference) expression).getScope ());
    }
}
