package ValnoNia;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Applies the statements that change the server rather than a database: CREATE DATABASE (a database over
 * a JDBC driver), DROP DATABASE, and the accounts and grants of CREATE USER, ALTER USER, DROP USER, GRANT
 * and REVOKE. Each takes effect when it is recorded, for the later logins, access checks and database
 * lists of every session.
 */
final class StatementTracker
{
    private final ServerContext server;
    /**
     * Names are case-insensitive: "Bob" and "BOB" are one account. put on an existing name
     * replaces the password and keeps the first spelling of the key.
     */
    private final Map<String, String> accounts = new TreeMap<String, String> (String.CASE_INSENSITIVE_ORDER);

    public StatementTracker (ServerContext server)
    {
        this.server = server;
    }

    /**
     * An existing account gets the new password.
     */
    public synchronized void addAccount (String user, String password)
    {
        accounts.put (user, password);
    }

    /**
     * The password of an account, or null when there is no such account.
     */
    public synchronized String passwordOf (String user)
    {
        // A null name is handled here because the case-insensitive comparator would throw on a
        // null key.
        return user == null ? null : accounts.get (user);
    }

    /**
     * Apply a statement.
     *
     * @param sessionId
     *            the session that ran it.
     * @param schema
     *            the session's current database, or null.
     * @param bound
     *            the statement.
     */
    public synchronized void recordStatement (String sessionId, String schema, BoundStatement bound) throws Exception
    {
        // The method is synchronized on the tracker, so two statements never interleave their
        // checks and updates here.
        SqlStatement statement = bound.getStatement ();
        if (statement instanceof CreateDatabaseStatement)
        {
            createDatabase ((CreateDatabaseStatement) statement);
        }
        else if (statement instanceof CreateUserStatement)
        {
            CreateUserStatement create = (CreateUserStatement) statement;
            // For an existing account, IF NOT EXISTS skips the statement and keeps the old
            // password; without it the statement fails with 1396.
            if (accounts.containsKey (create.getUserName ()) && !create.isIfNotExists ())
            {
                throw failed ("CREATE USER", create.getUserName ());
            }
            if (!accounts.containsKey (create.getUserName ()))
            {
                accounts.put (create.getUserName (), create.getPassword ());
            }
        }
        else if (statement instanceof AlterUserStatement)
        {
            AlterUserStatement alter = (AlterUserStatement) statement;
            if (!accounts.containsKey (alter.getUserName ()))
            {
                throw failed ("ALTER USER", alter.getUserName ());
            }
            // ALTER USER without a password changes nothing, but it still needs the account to
            // exist.
            if (alter.getPassword () != null)
            {
                accounts.put (alter.getUserName (), alter.getPassword ());
            }
        }
        else if (statement instanceof PrivilegeStatement)
        {
            PrivilegeStatement privileges = (PrivilegeStatement) statement;
            // The database named in the statement wins over the session's current one; with
            // neither, error 1046 follows.
            String database = privileges.getDatabase () != null ? privileges.getDatabase () : schema;
            if (database == null)
            {
                throw new DataException (1046, "No database selected.");
            }
            // Users are changed one at a time, so a failure partway leaves the earlier users
            // already changed.
            for (String user : privileges.getUsers ())
            {
                if (statement instanceof GrantStatement)
                {
                    server.schemas.grant (database, user, privileges.getPermissions ());
                }
                else
                {
                    server.schemas.revoke (database, user, privileges.getPermissions ());
                }
            }
        }
        else if (statement instanceof DropStatement)
        {
            DropStatement drop = (DropStatement) statement;
            if (drop.getDropType () == ScopeKind.USER)
            {
                // the account is the name without its @host part, as CREATE USER stores it
                String user = drop.getDropName ();
                // indexOf > 0 keeps a name that starts with '@' whole; "bob@localhost" gives
                // "bob".
                user = user.indexOf ('@') > 0 ? user.substring (0, user.indexOf ('@')) : user;
                // Dropping an unknown account is silent, and its grants are revoked as well.
                accounts.remove (user);
                server.schemas.revokeAll (user);
            }
            else if ("INFORMATION_SCHEMA".equalsIgnoreCase (drop.getDropName ()))
            {
                throw new DataException (1044, Messages.format ("Access denied to database '{0}'.", drop.getDropName ()));
            }
            else
            {
                // An unknown name removes nothing and raises no error. The channel is closed only
                // after the database has left the list.
                SchemaInfo dropped = server.schemas.remove (drop.getDropName ());
                if (dropped != null)
                {
                    dropped.getChannel ().close ();
                }
            }
        }
    }

    private static DataException failed (String operation, String user)
    {
        return new DataException (1396, Messages.format ("Operation {0} failed for '{1}'.", operation, user));
    }

    /**
     * Register a database: load its DRIVER, connect to its DBURL with the other options as connection
     * properties, and serve it through that connection.
     */
    private void createDatabase (CreateDatabaseStatement create) throws Exception
    {
        String name = create.getDatabaseName ();
        // IF NOT EXISTS on an existing database returns before any option is read.
        if (server.schemas.find (name) != null)
        {
            if (create.isIfNotExists ())
            {
                return;
            }
            throw new DataException (1007, Messages.format ("Can't create database '{0}'; database exists", name));
        }
        String driverName = null;
        String url = null;
        Properties properties = new Properties ();
        for (int i = 0; i < create.getOptionCount (); i++)
        {
            DatabaseOption option = create.getOption (i);
            // Option names are compared case-sensitively, and a later DRIVER or DBURL wins.
            // VERSION and options without a value never reach the connection properties.
            if ("DRIVER".equals (option.name))
            {
                driverName = option.value;
            }
            else if ("DBURL".equals (option.name))
            {
                url = option.value;
            }
            else if (!"VERSION".equals (option.name) && option.value != null)
            {
                properties.setProperty (option.name, option.value);
            }
        }
        if (driverName == null || url == null)
        {
            throw new DataException (1105, Messages.format ("The database '{0}' needs the options DRIVER and DBURL.", name));
        }
        // The driver is created through its no-argument constructor rather than DriverManager;
        // reflection failures propagate unchanged.
        Driver driver = (Driver) Class.forName (driverName).getDeclaredConstructor ().newInstance ();
        // By the JDBC contract, connect returns null when the URL is not meant for this driver.
        Connection connection = driver.connect (url, properties);
        if (connection == null)
        {
            throw new DataException (1105, Messages.format ("The driver '{0}' does not accept the URL '{1}'.", driverName, url));
        }
        // The database is registered only once the connection exists.
        server.schemas.add (new SchemaInfo (name, driverName, new JdbcChannel (name, connection)));
    }

    /**
     * Called after account and database changes; they take effect when recorded, so nothing is left to
     * load here.
     */
    public void refresh (String sessionId)
    {
    }
}
