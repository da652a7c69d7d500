package ValnoNia;

/**
 * A query of two queries joined by a set operator (UNION, EXCEPT, INTERSECT).
 */
public abstract class SetOperationQuery extends QueryNode
{
    /**
     * The subclass supplies both operand queries through getLeft and getRight.
     */
    protected SetOperationQuery(StatementType type)
    {
        super(type);
    }

    public abstract QueryNode getLeft();

    public abstract QueryNode getRight();
}
