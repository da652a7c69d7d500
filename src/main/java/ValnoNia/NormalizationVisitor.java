package ValnoNia;

import java.util.List;

/**
 * Flattens derived tables and nested joins in the FROM list of a select, and walks both sides of a
 * set operation.
 */
class NormalizationVisitor extends ChainedStep
{

    public NormalizationVisitor(ChainedStep parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void execute(SqlStatement element, SqlContext context, RewriteData data) throws Exception
    {
        // Anything that is not a query is left as it is.
        if (!(element instanceof QueryNode)) return;
        if ((element instanceof SetOperationQuery))
        {
            SetOperationQuery setOperation = (SetOperationQuery) element;
            execute(setOperation.getLeft(), context, data);
            execute(setOperation.getRight(), context, data);

            return;
        }
        SelectStatement queryStatement = (SelectStatement) element;
        
        // Nested queries are visited before this level's tables are rewritten.
        new NestedQueryVisitor(this, errors, context, data).visitSelect(queryStatement);
        ObjectList statements = queryStatement.getTables();
        boolean dirty = false;
        
        for (int i = 0; i < statements.size(); i++)
        {
            TableReference statement = (TableReference) statements.get(i);
            // A derived table is always replaced by its flattened form before the join check, so
            // that check sees the flattened table.
            if (statement.isDerived())
            {
                TableReference ns = normalizeStatement(statement);
                statements.set(i, ns);
                statement = ns;
                dirty |= true;
            }
            // A table whose joins need normalization but cannot take it stops the whole statement
            // with an error naming the query.
            if (JoinSupport.requiresNormalization(statement))
                if (!JoinSupport.canNormalize(statement))
                {
                    throw ExceptionFactory.create((new ErrorInfo.Builder()).setCode(0)
                            .setCategory(ErrorCategory.SQL)
                            .setMessage("Normalization is not supported for the SQL statement '{0}'.", new Object[] { queryStatement.toString() })
                            .setProperty("exception.code", "Normalization No Support Exception")
                            .build());
                } else
                {
                    statement = normalizeStatement(statement);
                    statements.set(i, statement);
                    dirty |= true;
                } 
        } 

        // The list is written back only when some entry was replaced.
        if (dirty)
            queryStatement.setTables(statements);
    }

    /**
     * Returns a table with its subquery layers taken off and its joins merged on; an alias on a
     * derived table is kept in place of the inner one.
     */
    private static TableReference normalizeStatement(TableReference statement) throws Exception
    {
        TableReference flattenedStatement = statement;
        
        if (statement.isDerived())
        {
            flattenedStatement = normalizeStatement(statement.getSubquery());
            
            if (statement.hasAlias())
            {
                flattenedStatement = TableReference.builder(flattenedStatement
                        .getCatalog(),
                flattenedStatement
                            .getSchema(),
                flattenedStatement
                            .getName())
                        .withAlias(statement
                                .getAlias())
                        .withJoin(flattenedStatement
                                .getJoin())
                        .withSubquery(flattenedStatement
                                .getSubquery())
                        .withColumnAliases(flattenedStatement
                                .getColumnAliases())
                        .withHints(flattenedStatement
                                .getHints())
                        .withSampling(flattenedStatement
                                .getSampling())
                        .withPosition(flattenedStatement
                                .getPosition()).build();
            } 
        } else
        {
            // A base table is rebuilt with no join and no subquery, so joins are added back only
            // through the merges below.
            flattenedStatement = TableReference.builder(statement.getCatalog(), statement.getSchema(), statement.getName())
                    .withAlias(statement.getAlias()).withJoin((JoinClause) null)
                    .withSubquery((TableReference) null).withColumnAliases(statement.getColumnAliases())
                    .withHints(statement.getHints()).withSampling(statement.getSampling())
                            .withPosition(statement.getPosition()).build();
        }
        
        if (JoinSupport.canNormalize(statement))
        {
            ObjectList joins = new ObjectList();
            // The first join is listed first, then the joins nested under its table, and they are
            // merged in that order.
            if (statement.hasJoin())
            {
                joins.add(statement.getJoin());
                JoinCollector.collect(joins, statement.getJoin().getTable());
            }
            
            for (int i = 0; i < joins.size(); i++)
            {
                JoinClause join = (JoinClause) joins.get(i);
                TableReference tableExpression = join.getTable();
                // unwrap nested derived tables down to the base table
                while (tableExpression.isDerived())
                    tableExpression = tableExpression.getSubquery();
                flattenedStatement = JoinMerger.merge(flattenedStatement, 
                        TableReference.builder(tableExpression.getCatalog(), tableExpression.getSchema(), tableExpression.getName())
                            .withAlias(join.getTable().hasAlias() ? join.getTable().getAlias() : tableExpression.getAlias())
                            .withJoin((JoinClause) null)
                            .withSubquery((TableReference) null)
                            .withColumnAliases(tableExpression.getColumnAliases())
                            .withHints(tableExpression.getHints())
                            .withSampling(tableExpression.getSampling())
                                .withPosition(tableExpression.getPosition())
                                .build(), join.getType(), join.getCondition(), join.getColumns(), join.getHint());
            }
            
        } else
        {
            // This path reads the join table unchecked, so it expects statement to have a join.
            JoinClause join = statement.getJoin();
            TableReference tableExpression = join.getTable();
            if (tableExpression != null && tableExpression.isDerived())
                tableExpression = normalizeStatement(tableExpression);
            
            flattenedStatement = JoinMerger.merge(flattenedStatement, tableExpression, join.getType(), join.getCondition(), join.getColumns(), join.getHint());
        }
        
        return flattenedStatement;
    }
}
