package ValnoNia;

/**
 * What the provider chain of one connection works with: the connection values and the option set
 * chosen for them.
 */
public class ProviderContext
{
    private final GatewayConnection connection;
    private final OptionSet options;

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
}
