package ValnoNia;

import java.util.List;

/**
 * Replaces references to the aliases of a select list in its HAVING and ORDER BY by the aliased expressions, so
 * that the engine can evaluate them on the rows before the projection.
 */
class AliasReplacementVisitor extends ChainedStep
{
    AliasReplacementVisitor(ChainedStep next, List<Exception> errors)
    {
        super(next, errors);
    }

    @Override
    public void execute(SqlStatement statement, SqlContext context, RewriteData data) throws Exception
    {
        if (!(statement instanceof SelectStatement))
            return;
        SelectStatement select = (SelectStatement) statement;
        ObjectList<OrderItem> orderBy = select.getOrderBy();
        for (int i = 0; i < orderBy.size(); i++)
        {
            SqlExpression aliased = aliased(select, orderBy.get(i).getExpression());
            if (aliased != null)
                orderBy.set(i, new OrderItem(aliased, orderBy.get(i).isDescending()));
            else
                replace(select, orderBy.get(i).getExpression());
        }
        replace(select, select.getHaving());
        new NestedQueryVisitor(this, errors, context, data).visitSelect(select);
    }

    /** Replaces the alias references among the operands of the expression, at any depth. */
    private static void replace(SelectStatement select, SqlExpression expression)
    {
        if (expression instanceof ComparisonCondition)
        {
            ComparisonCondition comparison = (ComparisonCondition) expression;
            if (aliased(select, comparison.getLeft()) != null)
                comparison.setLeft(aliased(select, comparison.getLeft()));
            if (aliased(select, comparison.getRight()) != null)
                comparison.setRight(aliased(select, comparison.getRight()));
        }
        else if (expression instanceof BinaryExpression)
        {
            BinaryExpression binary = (BinaryExpression) expression;
            if (aliased(select, binary.getLeft()) != null)
                binary.setLeft(aliased(select, binary.getLeft()));
            if (aliased(select, binary.getRight()) != null)
                binary.setRight(aliased(select, binary.getRight()));
        }
        else if (expression instanceof FunctionCall)
        {
            ObjectList<SqlExpression> arguments = ((FunctionCall) expression).getArguments();
            for (int i = 0; i < arguments.size(); i++)
                if (aliased(select, arguments.get(i)) != null)
                    arguments.set(i, aliased(select, arguments.get(i)));
        }
        for (SqlExpression child : NestedQueryVisitor.children(expression))
            replace(select, child);
    }

    /** The expression of the select item whose alias the unqualified column names, or null. */
    private static SqlExpression aliased(SelectStatement select, SqlExpression expression)
    {
        if (!(expression instanceof ColumnReference) || ((ColumnReference) expression).getQualifier() != null
                || ((ColumnReference) expression).isVariable())
            return null;
        String name = ((ColumnReference) expression).getName();
        for (SelectItem item : select.getSelectItems())
        {
            if (item.getAlias() != null && item.getAlias().equalsIgnoreCase(name)
                    && !name.equalsIgnoreCase(item.getName()))
                return item.getExpression();
        }
        return null;
    }
}
