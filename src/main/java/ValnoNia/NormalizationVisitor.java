/*
 * A chained rewrite step that flattens the table references of a query. Set operations are handled
 * by recursing into both sides. For a plain select, nested queries are visited first through a
 * NestedQueryVisitor that calls back into this step. Then each table that is derived or needs
 * normalization is replaced by a single reference with its joins merged in. The tables list is
 * written back only if some entry changed.
 */
package ValnoNia;

import java.util.List;

class NormalizationVisitor extends ChainedStep
{

    public NormalizationVisitor(ChainedStep next, List<Exception> errors)
    {
        super(next, errors);
    }

    @Override
    public void execute(SqlStatement element, SqlContext context, RewriteData data) throws Exception
    {
        // Statements that are not queries are left unchanged.
        if (!(element instanceof QueryNode)) return;
        if (element instanceof SetOperationQuery)
        {
            SetOperationQuery setOperation = (SetOperationQuery) element;
            execute(setOperation.getLeft(), context, data);
            execute(setOperation.getRight(), context, data);

            return;
        }
        // After the set-operation case, any other query node is treated as a select.
        SelectStatement queryStatement = (SelectStatement) element;
        
        // Nested queries are processed before this select's own tables are flattened.
        new NestedQueryVisitor(this, errors, context, data).visitSelect(queryStatement);
        ObjectList tables = queryStatement.getTables();
        boolean dirty = false;
        
        for (int i = 0; i < tables.size(); i++)
        {
            TableReference table = (TableReference) tables.get(i);
            // A derived table is flattened first, and table is updated so the next check looks at
            // the flattened form. A table can therefore be normalized twice in one pass.
            if (table.isDerived())
            {
                TableReference normalized = normalizeTable(table);
                tables.set(i, normalized);
                table = normalized;
                dirty = true;
            }
            if (JoinSupport.requiresNormalization(table))
                if (!JoinSupport.canNormalize(table))
                {
                    throw ExceptionFactory.create((new ErrorInfo.Builder()).setCode(0)
                            .setCategory(ErrorCategory.SQL)
                            .setMessage("Normalization is not supported for the SQL statement '{0}'.", new Object[] { queryStatement.toString() })
                            .setProperty("exception.code", "Normalization No Support Exception")
                            .build());
                } else
                {
                    table = normalizeTable(table);
                    tables.set(i, table);
                    dirty = true;
                } 
        } 

        // The list is edited in place; setTables is called only when an entry was replaced.
        if (dirty)
            queryStatement.setTables(tables);
    }

    /**
     * Returns one reference that stands for the table and its joins. Derived tables are reduced to
     * their innermost subquery, and each join is merged into the result through JoinMerger.
     */
    private static TableReference normalizeTable(TableReference table) throws Exception
    {
        TableReference flattenedTable = table;
        
        if (table.isDerived())
        {
            flattenedTable = normalizeTable(table.getSubquery());
            
            // The derived table's alias replaces the inner alias. Everything else, including the
            // inner join, comes from the flattened subquery. Without an alias the inner result is
            // kept as is.
            if (table.hasAlias())
            {
                flattenedTable = TableReference.builder(flattenedTable
                        .getCatalog(),
                flattenedTable
                            .getSchema(),
                flattenedTable
                            .getName())
                        .withAlias(table
                                .getAlias())
                        .withJoin(flattenedTable
                                .getJoin())
                        .withSubquery(flattenedTable
                                .getSubquery())
                        .withColumnAliases(flattenedTable
                                .getColumnAliases())
                        .withHints(flattenedTable
                                .getHints())
                        .withSampling(flattenedTable
                                .getSampling())
                        .withPosition(flattenedTable
                                .getPosition()).build();
            } 
        } else
        {
            // A base table is rebuilt with join and subquery cleared; its join is merged back
            // below.
            flattenedTable = TableReference.builder(table.getCatalog(), table.getSchema(), table.getName())
                    .withAlias(table.getAlias()).withJoin(null)
                    .withSubquery(null).withColumnAliases(table.getColumnAliases())
                    .withHints(table.getHints()).withSampling(table.getSampling())
                            .withPosition(table.getPosition()).build();
        }
        
        // The check uses the original table, not the rebuilt one.
        if (JoinSupport.canNormalize(table))
        {
            ObjectList joins = new ObjectList();
            // The top join comes first, followed by the joins JoinCollector finds under its table,
            // so merging keeps that order.
            if (table.hasJoin())
            {
                joins.add(table.getJoin());
                JoinCollector.collect(joins, table.getJoin().getTable());
            }
            
            for (int i = 0; i < joins.size(); i++)
            {
                JoinClause join = (JoinClause) joins.get(i);
                TableReference tableExpression = join.getTable();
                // unwrap nested derived tables down to the base table
                while (tableExpression.isDerived())
                    tableExpression = tableExpression.getSubquery();
                // The join table's own alias wins over the base table's. For example, if join
                // alias y wraps a base aliased x, the merged table is called y; without y it is
                // called x.
                flattenedTable = JoinMerger.merge(flattenedTable, 
                        TableReference.builder(tableExpression.getCatalog(), tableExpression.getSchema(), tableExpression.getName())
                            .withAlias(join.getTable().hasAlias() ? join.getTable().getAlias() : tableExpression.getAlias())
                            .withJoin(null)
                            .withSubquery(null)
                            .withColumnAliases(tableExpression.getColumnAliases())
                            .withHints(tableExpression.getHints())
                            .withSampling(tableExpression.getSampling())
                                .withPosition(tableExpression.getPosition())
                                .build(), join.getType(), join.getCondition(), join.getColumns(), join.getHint());
            }
            
        } else
        {
            // This path reads the join table unchecked, so it expects table to have a join.
            JoinClause join = table.getJoin();
            TableReference tableExpression = join.getTable();
            // A derived join table is flattened recursively before it is merged.
            if (tableExpression != null && tableExpression.isDerived())
                tableExpression = normalizeTable(tableExpression);
            
            flattenedTable = JoinMerger.merge(flattenedTable, tableExpression, join.getType(), join.getCondition(), join.getColumns(), join.getHint());
        }
        
        return flattenedTable;
    }
}
