package ValnoNia;

/**
 * Finds the database a statement runs against: the database of its scope, else the first database its
 * tables name, else the session's current database, else INFORMATION_SCHEMA. USE is not resolved to its
 * target (USE checks that itself).
 */
final class DatabaseResolver
{
    /**
     * The resolved database name, known to the server or not.
     */
    static final class Resolution
    {
        private final String name;

        Resolution (String name)
        {
            this.name = name;
        }

        public String getName ()
        {
            return name;
        }
    }

    private final Session session;

    public DatabaseResolver (Session session)
    {
        this.session = session;
    }

    public Resolution resolve (BoundStatement bound)
    {
        // A database set on the scope wins over everything else.
        if (bound.getScope () != null && bound.getScope ().getDatabase () != null)
        {
            return new Resolution (bound.getScope ().getDatabase ());
        }
        SqlStatement statement = bound.getStatement ();
        String named = null;
        if (statement instanceof ShowStatement)
        {
            // SHOW without a database gives null and falls through to the session.
            named = ((ShowStatement) statement).getDatabase ();
        }
        else if (statement != null && !(statement instanceof UseStatement))
        {
            // Only the first database the statement names counts.
            String[] databases = new TableCollector (statement).getDatabases ();
            named = databases.length > 0 ? databases [0] : null;
        }
        if (named != null)
        {
            return new Resolution (named);
        }
        // Used when nothing is named, and always for USE.
        return new Resolution (session.hasDefaultDatabase () ? session.getDefaultDatabase () : "INFORMATION_SCHEMA");
    }
}
