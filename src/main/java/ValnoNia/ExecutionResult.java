package ValnoNia;

/**
 * Base of the results of a request's statements.
 */
abstract class ExecutionResult
{
    /**
     * Fixed at construction; each subclass chooses it in its super call.
     */
    private final boolean moreResults;

    protected ExecutionResult (boolean moreResults)
    {
        this.moreResults = moreResults;
    }

    /**
     * True when further results of the same request follow this one.
     */
    public boolean hasMoreResults ()
    {
        return moreResults;
    }
}
