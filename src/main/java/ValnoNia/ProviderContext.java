package ValnoNia;

/**
 * What the provider chain of one connection works with: the connection values and the option set
 * chosen for them; and the key of the row the connection last inserted.
 */
public class ProviderContext
{
    private final GatewayConnection connection;
    private final OptionSet options;
    /**
     * Held by the connection's context, so it outlives any single ProviderAccess on that
     * connection.
     */
    private Object lastInsertKey;

    public ProviderContext(GatewayConnection connection, OptionSet options)
    {
        this.connection = connection;
        this.options = options;
    }

    public GatewayConnection getConnection()
    {
        return connection;
    }

    public OptionSet getOptions()
    {
        return options;
    }

    /** The key of the row the connection last inserted, or null before any insert. */
    public Object getLastInsertKey()
    {
        return lastInsertKey;
    }

    public void setLastInsertKey(Object lastInsertKey)
    {
        // Each insert overwrites the value, and null is accepted.
        this.lastInsertKey = lastInsertKey;
    }
}
