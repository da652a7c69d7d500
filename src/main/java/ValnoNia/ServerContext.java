package ValnoNia;

/**
 * What the sessions of one front-end server share: the databases, the tracker of account and database
 * statements, and the variable stores.
 */
final class ServerContext
{
    public final SchemaCatalog schemas = new SchemaCatalog ();
    public final StatementTracker tracker;
    public final VariableStore systemVariables = VariableStore.systemDefaults ();
    public final VariableStore statusVariables = new VariableStore (false);
    private final VariableStore userVariables = new VariableStore (true);

    public ServerContext ()
    {
        // INFORMATION_SCHEMA exists from the start, with a channel bound to this context.
        schemas.add (new SchemaInfo ("INFORMATION_SCHEMA", "INFORMATION_SCHEMA", new ConstantChannel (this)));
        // Built after the catalog already holds INFORMATION_SCHEMA, and given this context.
        tracker = new StatementTracker (this);
        // Starts at "0" so the status variable is set before any insert.
        statusVariables.set ("last_insert_id", "0");
    }

    /**
     * The store of a namespace: "@" for user variables, the system variables for GLOBAL, SESSION or none.
     */
    public VariableStore variables (String namespace)
    {
        // Any namespace other than "@", null included, selects the system variables.
        return "@".equals (namespace) ? userVariables : systemVariables;
    }
}
