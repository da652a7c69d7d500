package ValnoNia;

import java.util.List;

/**
 * Labels PredictTrue the conditions of a select's WHERE that are not sent to the server: each operand of the
 * top-level AND that is not a comparison of one column with one value by =, <>, <, <=, >, >=, and, when the select
 * joins tables, one whose column names no table. The server takes such a condition as true; the engine applies it
 * to the rows.
 */
class PredictTrueMarker extends ChainedStep
{
    PredictTrueMarker(ChainedStep next, List<Exception> errors)
    {
        super(next, errors);
    }

    @Override
    public void execute(SqlStatement statement, SqlContext context, RewriteData data) throws Exception
    {
        if (!(statement instanceof SelectStatement))
            return;
        SelectStatement select = (SelectStatement) statement;
        // Joined when FROM lists several tables or the first table has a join; an unqualified
        // column then cannot be tied to one table.
        boolean joined = select.getTables().size() > 1 || (select.getTable() != null && select.getTable().hasJoin());
        mark(select.getWhere(), joined, data);
        // Nested selects are marked too, each with its own joined check, since the visitor runs
        // execute on each of them.
        new NestedQueryVisitor(this, errors, context, data).visitSelect(select);
    }

    private static void mark(SqlExpression condition, boolean joined, RewriteData data)
    {
        if (condition == null)
            return;
        // Only the AND chain is split; an OR or NOT is judged whole. In "a = 1 AND (b = 2 OR c =
        // 3)" only the OR part is marked.
        if (condition instanceof BinaryCondition && ((BinaryCondition) condition).getOperator() == LogicalOperator.And)
        {
            mark(((BinaryCondition) condition).getLeft(), joined, data);
            mark(((BinaryCondition) condition).getRight(), joined, data);
            return;
        }
        if (!isSent(condition, joined))
            data.mark(condition, RewriteStep.PredictTrue);
    }

    private static boolean isSent(SqlExpression condition, boolean joined)
    {
        if (!(condition instanceof ComparisonCondition))
            return false;
        ComparisonCondition comparison = (ComparisonCondition) condition;
        switch (comparison.getOperator())
        {
            case EQUAL: case NOT_EQUAL: case LESS: case LESS_EQUAL: case GREATER: case GREATER_EQUAL:
                break;
            default:
                return false;
        }
        // The column may be on either side: "5 < a" is sent like "a > 5".
        SqlExpression column = comparison.getLeft() instanceof ColumnReference ? comparison.getLeft() : comparison.getRight();
        SqlExpression value = column == comparison.getLeft() ? comparison.getRight() : comparison.getLeft();
        // A variable, or a value that is neither a literal nor a parameter marker, keeps the
        // condition out of the request.
        if (!(column instanceof ColumnReference) || ((ColumnReference) column).isVariable()
                || !(value instanceof Literal || value instanceof ParameterMarker))
            return false;
        // With a join, "a = 1" is marked while "t.a = 1" is sent.
        return !joined || ((ColumnReference) column).getQualifier() != null;
    }
}
