package ValnoNia;

/**
 * A statement bound to the scope it runs in: its text (kept also when parsing failed), the statement and
 * the permission it needs on its database.
 */
final class BoundStatement
{
    private final Scope scope;
    private final SqlStatement statement;

    /**
     * Instances come only through bind.
     */
    private BoundStatement (Scope scope, SqlStatement statement)
    {
        this.scope = scope;
        this.statement = statement;
    }

    public static BoundStatement bind (Scope scope, SqlStatement statement)
    {
        return new BoundStatement (scope, statement);
    }

    public Scope getScope ()
    {
        return scope;
    }

    public SqlStatement getStatement ()
    {
        return statement;
    }

    public String getText ()
    {
        // The statement's own text wins, then the scope's. Never returns null: it falls back to
        // the empty string.
        if (statement != null && statement.getText () != null)
        {
            return statement.getText ();
        }
        return scope == null || scope.getText () == null ? "" : scope.getText ();
    }

    /**
     * Reading statements need SELECT, changes their kind, CALL EXECUTE, other commands UPDATE; statements
     * that read or change no data need none.
     */
    public Permission getPermission ()
    {
        // A null statement, left by a failed parse, matches no instanceof check and so needs NONE.
        if (statement instanceof SelectStatement || statement instanceof ShowStatement
                || statement instanceof DescribeStatement)
        {
            return Permission.SELECT;
        }
        if (statement instanceof InsertStatement)
        {
            return Permission.INSERT;
        }
        // CommandStatement and AddConstraintStatement need UPDATE, even though they are not row
        // updates.
        if (statement instanceof UpdateStatement || statement instanceof CommandStatement || statement instanceof AddConstraintStatement)
        {
            return Permission.UPDATE;
        }
        if (statement instanceof DeleteStatement)
        {
            return Permission.DELETE;
        }
        if (statement instanceof CallStatement)
        {
            return Permission.EXECUTE;
        }
        return Permission.NONE;
    }
}
