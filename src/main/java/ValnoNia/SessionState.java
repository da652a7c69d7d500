package ValnoNia;

/**
 * The changing state of a session: its user and its current database (null before USE).
 */
final class SessionState
{
    /**
     * Fixed for the session's life; only the current schema changes.
     */
    public final UserInfo user;
    public SchemaInfo currentSchema;

    public SessionState (UserInfo user)
    {
        this.user = user;
    }
}
