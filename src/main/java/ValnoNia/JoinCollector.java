package ValnoNia;

/**
 * Lists the joins under a table in the order they are merged: those inside a parenthesized table, then the table's own.
 */
final class JoinCollector
{
    private JoinCollector()
    {
    }

    @SuppressWarnings("unchecked")
    static void collect(ObjectList joins, TableReference table)
    {
        if (table == null)
            return;
        if (table.isDerived())
            collect(joins, table.getSubquery());
        if (table.hasJoin())
        {
            joins.add(table.getJoin());
            collect(joins, table.getJoin().getTable());
        }
    }
}
