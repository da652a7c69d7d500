package ValnoNia;

/**
 * Appends a join to the end of a table's join chain, giving a new chain (TableReferences are immutable).
 */
final class JoinMerger
{
    private JoinMerger()
    {
    }

    static TableReference merge(TableReference left, TableReference right, JoinType type, SearchCondition condition,
            ObjectList<String> columns, String hint)
    {
        if (!left.hasJoin())
            return left.toBuilder().withJoin(new JoinClause(right, type, condition, columns, hint)).build();
        JoinClause join = left.getJoin();
        TableReference rest = merge(join.getTable(), right, type, condition, columns, hint);
        return left.toBuilder()
                .withJoin(new JoinClause(rest, join.getType(), join.getCondition(), join.getColumns(), join.getHint()))
                .build();
    }
}
