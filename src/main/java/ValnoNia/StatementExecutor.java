package ValnoNia;

/**
 * Base of the executors of the front end: one per session, with the session, its logger, the resolver of
 * statement databases and the channels of the databases.
 */
abstract class StatementExecutor
{
    protected final QueryLogger logger;
    protected final Session session;
    protected final DatabaseResolver databaseResolver;
    /**
     * One OK status with zero affected rows; it has only final fields, so replies may share it.
     */
    protected final StatusInfo okResult = new StatusInfo (0);

    protected StatementExecutor (QueryLogger logger, Session session)
    {
        this.logger = logger;
        this.session = session;
        this.databaseResolver = new DatabaseResolver (session);
    }

    public abstract ExecutionResult execute (Request request) throws Exception;

    private static DataException unknownDatabase (String name)
    {
        // 1049 is the MySQL error number for an unknown database.
        return new DataException (1049, Messages.format ("Unknown database '{0}'.", name));
    }

    /**
     * The channel of a database; an unknown name is an error.
     */
    protected DataChannel channelFor (String name)
    {
        SchemaInfo schema = session.getCatalog ().find (name);
        if (schema == null)
        {
            throw unknownDatabase (name);
        }
        return schema.getChannel ();
    }

    /**
     * The channel serving all the databases: the current database (else INFORMATION_SCHEMA) when none is
     * named; several databases must share one channel.
     */
    protected DataChannel channelForDatabases (String[] names)
    {
        if (names.length == 0)
        {
            // With no names, the current database is used, else INFORMATION_SCHEMA.
            return channelFor (session.hasDefaultDatabase () ? session.getDefaultDatabase () : "INFORMATION_SCHEMA");
        }
        DataChannel channel = channelFor (names [0]);
        for (int i = 1; i < names.length; i++)
        {
            // Channels are compared by identity, so every database must be served by the very same
            // channel object; the first mismatch is reported against names[0].
            if (channelFor (names [i]) != channel)
            {
                throw new DataException (1105, Messages.format (
                        "A statement cannot join the databases '{0}' and '{1}'.", names [0], names [i]));
            }
        }
        return channel;
    }

    /**
     * Every database must exist and allow the session's user what the statement needs.
     */
    protected void checkDatabases (ParsedStatement statement, String[] names)
    {
        // The permission comes from binding the statement once and is checked against every named
        // database.
        Permission permission = BoundStatement.bind (statement.getScope (), statement.getStatement ()).getPermission ();
        String user = session.getState ().user.getName ();
        // The first failing database throws; an empty array checks nothing.
        for (String name : names)
        {
            SchemaInfo schema = session.getCatalog ().find (name);
            if (schema == null)
            {
                throw unknownDatabase (name);
            }
            if (!AccessControl.forSchema (session.getCatalog (), schema).isAllowed (user, permission))
            {
                throw new DataException (1044, Messages.format ("Access denied for user '{0}'@'{1}' to database '{2}'.",
                        user, session.getState ().user.getHost (), name));
            }
        }
    }
}
