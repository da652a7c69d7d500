package ValnoNia;

/**
 * The results of all statements of one request, in the order of the request text.
 */
final class MultiResult extends ExecutionResult
{
    private final ExecutionResult[] results;

    /**
     * Keeps the array as given; later changes to it show through.
     */
    public MultiResult (ExecutionResult[] results)
    {
        super (false);
        this.results = results;
    }

    public ExecutionResult[] getResults ()
    {
        return results;
    }
}
