/*
 * Folds a select-list column into a literal when the WHERE clause holds it to a constant, keeping
 * its label; failures go to the shared error list instead of propagating.
 */
package ValnoNia;

import java.util.List;

/**
 * Replaces the select-list column at the descriptor's offset by the constant its WHERE holds it to, keeping the
 * column's name as the item's label.
 */
class ColumnRewriter
{
    private final ColumnRewriter parent;
    private final List<Exception> errors;

    ColumnRewriter(ColumnRewriter parent, List<Exception> errors)
    {
        this.parent = parent;
        this.errors = errors;
    }

    void apply(SqlExpression expression, ColumnDescriptor column, VisitContext context)
    {
        try
        {
            ObjectList<SelectItem> items = context.getSelect().getSelectItems();
            int offset = (int) column.getOffset();
            Literal constant = context.getConstant((ColumnReference) expression);
            // Rewrites only when a constant exists and the item at the offset is this very
            // expression object, so an equal column elsewhere stays.
            if (constant == null || items.get(offset).getExpression() != expression)
                return;
            // The alias wins over the column name, e.g. with SELECT Price AS p ... WHERE Price =
            // 10 the item becomes 10 labeled p.
            String label = items.get(offset).getAlias() != null ? items.get(offset).getAlias() : ((ColumnReference) expression).getName();
            Literal value = new Literal(constant.getValue());
            value.column = (ColumnReference) expression;
            items.set(offset, new ExpressionItem(value, label));
            // Marks the descriptor as folded.
            column.setFlag(true);
        }
        catch (Exception e)
        {
            // An out-of-range offset or a non-column expression lands here, and the visit goes on.
            errors.add(e);
        }
    }
}
