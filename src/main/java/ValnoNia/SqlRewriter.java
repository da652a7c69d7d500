/*
 * Drives the rewrite of one parsed statement and returns the RewriteData that the steps fill in.
 * Every step writes its failures into one shared errors list rather than throwing, and the first
 * of them is wrapped and thrown only after all steps have run. When the chain ends with an error
 * that ChainStopCheck reports as stopping, the rules, visitors and column transforms are skipped.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the rewrite steps on a parsed statement before it is executed: the chain (normalization of derived tables and
 * nested joins, removal of redundant IN (SELECT ...) conditions), the rules (aliases in the projection, the
 * FullOuterJoin and PredictTrue labels) and the column transforms. The first error collected fails the statement.
 */
public final class SqlRewriter
{
    private SqlRewriter()
    {
    }

    public static RewriteData rewrite(SqlStatement statement, SqlContext context) throws DataException
    {
        List<Exception> errors = new ArrayList<Exception>();
        RewriteData data = new RewriteData();
        // The remover is built with null as its next step, and both steps share the errors list
        // that is read below.
        new NormalizationVisitor(new RedundantConditionRemover(null, errors), errors).executeSafely(statement, context, data);
        // Only the newest error is tested: with errors [a, b] the remaining steps run unless b
        // stops the chain.
        if (errors.isEmpty() || !ChainStopCheck.stopsChain(errors.get(errors.size() - 1)))
        {
            List<RewriteRule> rules = new ArrayList<RewriteRule>();
            rules.add(new AliasReplacer(context, errors));
            for (RewriteRule rule : rules)
                if (rule.isApplicable(statement))
                    rule.apply(statement, data);
            List<RuleVisitor> visitors = new ArrayList<RuleVisitor>();
            visitors.add(new FullOuterJoinVisitor(context, errors));
            visitors.add(new PredictTrueVisitor(context, errors));
            // Visitors run in list order, FullOuterJoin before PredictTrue, and each one runs only
            // when matches accepts the statement.
            for (RuleVisitor visitor : visitors)
                if (visitor.matches(statement))
                    visitor.visit(statement, data);
            if (statement instanceof SelectStatement)
                transformColumns((SelectStatement) statement, errors);
        }
        if (!errors.isEmpty())
            throw ExceptionFactory.wrap(errors.get(0));
        return data;
    }

    /** Replaces the select-list columns that the WHERE holds to a constant by the constant. */
    private static void transformColumns(SelectStatement select, List<Exception> errors)
    {
        Map<String, Literal> constants = new HashMap<String, Literal>();
        collectConstants(select.getWhere(), constants);
        VisitContext context = new VisitContext(select, constants);
        ObjectList<SelectItem> items = select.getSelectItems();
        for (int i = 0; i < items.size(); i++)
        {
            ColumnDescriptor column = new ColumnDescriptor();
            // The offset is the item's place in the select list, so the third item gets 2.
            column.setOffset(i);
            ColumnVisitor visitor = new ConstantColumnVisitor(column, errors);
            // Items without an expression are skipped.
            if (items.get(i).getExpression() != null && visitor.accept(items.get(i).getExpression()))
                visitor.visit(items.get(i).getExpression(), context);
        }
    }

    private static void collectConstants(SqlExpression condition, Map<String, Literal> constants)
    {
        // Only AND is descended, so a = 1 OR b = 2 yields no constants, while a = 1 AND b = 2
        // yields both.
        if (condition instanceof BinaryCondition && ((BinaryCondition) condition).getOperator() == LogicalOperator.And)
        {
            collectConstants(((BinaryCondition) condition).getLeft(), constants);
            collectConstants(((BinaryCondition) condition).getRight(), constants);
        }
        else if (condition instanceof ComparisonCondition && ((ComparisonCondition) condition).getOperator() == ComparisonOperator.EQUAL)
        {
            ComparisonCondition equal = (ComparisonCondition) condition;
            // The column side is the left operand when it is a column reference and the right one
            // otherwise: in 5 = t.x the column is t.x and the value is 5.
            SqlExpression column = equal.getLeft() instanceof ColumnReference ? equal.getLeft() : equal.getRight();
            SqlExpression value = column == equal.getLeft() ? equal.getRight() : equal.getLeft();
            // Variables and literals whose value is null are skipped. A repeated column keeps the
            // last match, so a = 1 AND a = 2 maps a to 2 because the right branch is visited after
            // the left.
            if (column instanceof ColumnReference && !((ColumnReference) column).isVariable() && value instanceof Literal
                    && ((Literal) value).getValue() != null)
                constants.put(VisitContext.key(((ColumnReference) column).getQualifier(), ((ColumnReference) column).getName()), (Literal) value);
        }
    }
}
