package ValnoNia;

/**
 * Result of a failed statement: sent as an ERR packet, which ends the response to the request.
 */
final class ErrorResult extends ExecutionResult
{
    private final Session session;
    private final SqlError error;

    public ErrorResult (Session session, SqlError error)
    {
        // Always false: an ERR packet ends the response, so nothing follows it.
        super (false);
        this.session = session;
        this.error = error;
    }

    public SqlError getError ()
    {
        return error;
    }
}
