/*
 * Walks a select to find the queries nested in it and hands each one to parent.execute, with the
 * same context and rewrite data. It finds subqueries in the select list, WHERE and HAVING, in
 * derived tables and in join conditions. It does not look inside a nested query itself. Deeper
 * levels are left to parent.execute, which can build its own visitor for them, as
 * PredictTrueMarker does.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a rewrite step on the queries nested in a select: the subqueries of its select list, WHERE, HAVING and ON
 * conditions, and its derived tables.
 */
class NestedQueryVisitor
{
    private final ChainedStep parent;
    private final List<Exception> errors;
    private final SqlContext context;
    private final RewriteData data;

    NestedQueryVisitor(ChainedStep parent, List<Exception> errors, SqlContext context, RewriteData data)
    {
        this.parent = parent;
        this.errors = errors;
        this.context = context;
        this.data = data;
    }

    void visitSelect(SelectStatement select) throws Exception
    {
        for (SelectItem item : select.getSelectItems())
            visitExpression(item.getExpression());
        for (TableReference table : select.getTables())
            visitTable(table);
        visitExpression(select.getWhere());
        visitExpression(select.getHaving());
    }

    private void visitTable(TableReference table) throws Exception
    {
        // Follows the join chain, where each join leads to the next table and the walk stops at a
        // table with no join. For A JOIN B ON c the order is A, then c, then B.
        for (TableReference t = table; t != null; t = t.hasJoin() ? t.getJoin().getTable() : null)
        {
            if (t.getQuery() != null)
                parent.execute(t.getQuery(), context, data);
            // The subquery of a derived table is itself a table reference, so it is walked
            // recursively along with its own join chain.
            if (t.isDerived())
                visitTable(t.getSubquery());
            if (t.hasJoin())
                visitExpression(t.getJoin().getCondition());
        }
    }

    private void visitExpression(SqlExpression expression) throws Exception
    {
        // Recursing through children finds a subquery at any depth of an expression, for example
        // inside a NOT or a function argument.
        if (expression instanceof SubqueryExpression)
            parent.execute(((SubqueryExpression) expression).getSelect(), context, data);
        for (SqlExpression child : children(expression))
            visitExpression(child);
    }

    /** The operands of an expression or condition, in the order of the text; none for a leaf or null. */
    static List<SqlExpression> children(SqlExpression expression)
    {
        List<SqlExpression> children = new ArrayList<SqlExpression>();
        if (expression instanceof BinaryCondition)
        {
            children.add(((BinaryCondition) expression).getLeft());
            children.add(((BinaryCondition) expression).getRight());
        }
        else if (expression instanceof ComparisonCondition)
        {
            children.add(((ComparisonCondition) expression).getLeft());
            children.add(((ComparisonCondition) expression).getRight());
        }
        else if (expression instanceof BinaryExpression)
        {
            children.add(((BinaryExpression) expression).getLeft());
            children.add(((BinaryExpression) expression).getRight());
        }
        else if (expression instanceof NotCondition)
            children.add(((NotCondition) expression).getCondition());
        else if (expression instanceof FunctionCall)
            for (SqlExpression argument : ((FunctionCall) expression).getArguments())
                children.add(argument);
        else if (expression instanceof ValueList)
            for (SqlExpression value : ((ValueList) expression).getValues())
                children.add(value);
        // Drops a null operand, such as a missing side. visitExpression also accepts null and
        // finds no children for it.
        children.remove(null);
        return children;
    }
}
