package ValnoNia;

import java.util.List;

/**
 * Base of the column transforms: visit runs on each expression node that accept takes.
 */
public abstract class ColumnVisitor
{
    protected final ColumnTransformKind kind;
    protected final ColumnDescriptor column;
    protected final List<Exception> errors;

    protected ColumnVisitor(ColumnTransformKind kind, ColumnDescriptor column, List<Exception> errors)
    {
        this.kind = kind;
        this.column = column;
        this.errors = errors;
    }

    /**
     * Runs only on nodes that accept takes.
     */
    public abstract void visit(SqlNode node, VisitContext context);

    protected abstract boolean accept(SqlNode node);

    /**
     * Variable references and CALL arguments are ColumnReferences too, so they pass.
     */
    protected boolean isColumn(SqlNode node)
    {
        return node instanceof ColumnReference;
    }
}
