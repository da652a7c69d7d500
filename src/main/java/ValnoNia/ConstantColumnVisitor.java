/*
 * Accepts only column nodes and hands each one, cast to an expression, to a ColumnRewriter
 * together with this visitor's column, the context and the shared error list.
 */
package ValnoNia;

import java.util.List;

final class ConstantColumnVisitor extends ColumnVisitor {

    public ConstantColumnVisitor(ColumnDescriptor column, List<Exception> errorList) {
        super(ColumnTransformKind.ConstantColumn, column, errorList);
    }

    @Override
    public void visit(SqlNode node, VisitContext context) {
        new ColumnRewriter(null, errors).apply((SqlExpression) node, column, context);
    }

    @Override
    protected boolean accept(SqlNode node) {
        return isColumn(node);
    }
}
