package ValnoNia;

/**
 * Usage records of the front end: one line per statement, written through the query logger.
 */
class UsageLog
{
    private final QueryLogger logger;

    public UsageLog (QueryLogger logger)
    {
        this.logger = logger;
    }

    public void record (String source, String database, String sourceName, String user, long millis, boolean success)
    {
        logger.log (0x02, user, "usage: " + source + " database=" + database + " source=" + sourceName + " time="
                + millis + "ms " + (success ? "ok" : "failed"));
    }
}
