package ValnoNia;

/**
 * A database of the front end: its name, the name of its source (the driver) and its data channel.
 */
final class SchemaInfo
{
    /**
     * All fields are fixed at construction. Session compares instances, not names, to detect a
     * drop.
     */
    private final String name;
    private final String sourceName;
    private final DataChannel channel;

    public SchemaInfo (String name, String sourceName, DataChannel channel)
    {
        this.name = name;
        this.sourceName = sourceName;
        this.channel = channel;
    }

    public String getName ()
    {
        return name;
    }

    public String getSourceName ()
    {
        return sourceName;
    }

    public DataChannel getChannel ()
    {
        return channel;
    }
}
