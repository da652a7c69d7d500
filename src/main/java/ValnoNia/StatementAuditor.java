package ValnoNia;

/**
 * Checks a statement of a session before it runs. The front end restricts no statement beyond the access
 * control of its databases, so every statement passes.
 */
final class StatementAuditor
{
    private final String sessionId;

    public StatementAuditor (String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * This accepts every statement and never throws.
     */
    public void check (ParsedStatement statement)
    {
    }
}
