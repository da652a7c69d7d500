package ValnoNia;

/**
 * One client's session on the front end: its id (the connection id), the server it belongs to, its state,
 * its row limit and the usage log its statements are recorded in.
 */
final class Session
{
    private final String id;
    private final ServerContext server;
    private final SessionState state;
    private final int maxRows;
    private final UsageLog usageLog;

    public Session (String id, ServerContext server, UserInfo user, int maxRows, UsageLog usageLog)
    {
        this.id = id;
        this.server = server;
        this.state = new SessionState (user);
        this.maxRows = maxRows;
        this.usageLog = usageLog;
    }

    public String getId ()
    {
        return id;
    }

    public ServerContext getServer ()
    {
        return server;
    }

    public SessionState getState ()
    {
        return state;
    }

    public SchemaCatalog getCatalog ()
    {
        return server.schemas;
    }

    /**
     * True when the session has a current database; one dropped since its USE is current no longer.
     */
    public boolean hasDefaultDatabase ()
    {
        // The check is by identity, so a database dropped and then created again under the same
        // name also stops being current.
        if (state.currentSchema != null && server.schemas.find (state.currentSchema.getName ()) != state.currentSchema)
        {
            // The current database is cleared here, so this query changes session state.
            state.currentSchema = null;
        }
        return state.currentSchema != null;
    }

    /**
     * The name of the current database, or null.
     */
    public String getDefaultDatabase ()
    {
        // Does not repeat the drop check. Call hasDefaultDatabase first for an up-to-date answer.
        return state.currentSchema == null ? null : state.currentSchema.getName ();
    }

    public int getMaxRows ()
    {
        return maxRows;
    }

    public boolean isKnownDatabase (String name)
    {
        return server.schemas.find (name) != null;
    }

    public UsageLog getUsageLog ()
    {
        return usageLog;
    }
}
