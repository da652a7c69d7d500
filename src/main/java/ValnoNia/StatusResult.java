package ValnoNia;

/**
 * Result of a statement that returns no rows: sent as an OK packet.
 */
final class StatusResult extends ExecutionResult
{
    private final Session session;
    private final StatusInfo status;

    public StatusResult (Session session, StatusInfo status, boolean moreResults)
    {
        // moreResults is passed on to ExecutionResult unchanged.
        super (moreResults);
        this.session = session;
        this.status = status;
    }

    public StatusInfo getStatus ()
    {
        return status;
    }
}
