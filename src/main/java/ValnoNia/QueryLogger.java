package ValnoNia;

/**
 * Writes the front end's statement trace and error lines to standard error, up to a verbosity level.
 */
class QueryLogger
{
    private final int verbosity;

    public QueryLogger (int verbosity)
    {
        this.verbosity = verbosity;
    }

    /**
     * Log a line; level 0 is an error, 2 a trace line.
     */
    public void log (int level, String sessionId, String message)
    {
        // A line prints when its level is at most the verbosity: 0 shows only errors, 2 adds trace
        // lines.
        if (level <= verbosity)
        {
            System.err.println ("[" + sessionId + "] " + message);
        }
    }
}
