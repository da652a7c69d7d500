/*
 * Marks each FULL join in a SELECT's FROM clause in the rewrite data as FullOuterJoin, then hands
 * the select to NestedQueryVisitor so nested queries get the same treatment. It walks each table's
 * join chain and descends into derived tables. Other statement kinds return at once.
 */
package ValnoNia;

import java.util.List;

/**
 * Labels each FULL OUTER JOIN of a select's FROM chains, and of the queries nested in it, FullOuterJoin.
 */
class FullOuterJoinMarker extends ChainedStep
{
    FullOuterJoinMarker(ChainedStep next, List<Exception> errors)
    {
        super(next, errors);
    }

    @Override
    public void execute(SqlStatement statement, SqlContext context, RewriteData data) throws Exception
    {
        if (!(statement instanceof SelectStatement))
            return;
        SelectStatement select = (SelectStatement) statement;
        for (TableReference table : select.getTables())
            mark(table, data);
        new NestedQueryVisitor(this, errors, context, data).visitSelect(select);
    }

    private static void mark(TableReference table, RewriteData data)
    {
        // Follows table, then its join's table, and so on until a table has no join, so A FULL
        // JOIN B LEFT JOIN C visits A, B and C but marks only the join on A. A derived table's
        // subquery is walked before its own join is checked.
        for (TableReference t = table; t != null; t = t.hasJoin() ? t.getJoin().getTable() : null)
        {
            if (t.isDerived())
                mark(t.getSubquery(), data);
            if (t.hasJoin() && t.getJoin().getType() == JoinType.FULL)
                data.mark(t.getJoin(), RewriteStep.FullOuterJoin);
        }
    }
}
