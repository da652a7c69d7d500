package ValnoNia;

/**
 * Tells whether a FROM entry holds nested joins or parenthesized tables, and whether flattening them into one
 * left-deep join chain keeps the meaning.
 */
final class JoinSupport
{
    private JoinSupport()
    {
    }

    /** True when a table joined in the chain is parenthesized (derived or a nested join). */
    static boolean requiresNormalization(TableReference table)
    {
        for (TableReference t = table; t != null; t = t.hasJoin() ? t.getJoin().getTable() : null)
        {
            if (t != table && t.isDerived())
                return true;
        }
        return false;
    }

    /**
     * True when flattening keeps the meaning: a parenthesized table that holds joins is joined by INNER or CROSS only
     * and holds no RIGHT or FULL join. Always true for a table without joins.
     */
    static boolean canNormalize(TableReference table)
    {
        for (TableReference t = table; t != null && t.hasJoin(); t = t.getJoin().getTable())
        {
            JoinClause join = t.getJoin();
            if (join.getTable().isDerived() && holdsJoins(join.getTable()) && (join.getType() != JoinType.INNER
                    && join.getType() != JoinType.CROSS || !flattensInside(join.getTable().getSubquery())))
                return false;
        }
        return true;
    }

    private static boolean holdsJoins(TableReference derived)
    {
        TableReference inner = derived.getSubquery();
        return inner.hasJoin() || inner.isDerived() && holdsJoins(inner);
    }

    private static boolean flattensInside(TableReference table)
    {
        for (TableReference t = table; t != null; t = t.hasJoin() ? t.getJoin().getTable() : null)
        {
            if (t.hasJoin() && (t.getJoin().getType() == JoinType.RIGHT || t.getJoin().getType() == JoinType.FULL))
                return false;
            if (t.isDerived() && !flattensInside(t.getSubquery()))
                return false;
        }
        return canNormalize(table);
    }
}
