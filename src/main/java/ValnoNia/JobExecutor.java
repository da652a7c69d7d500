package ValnoNia;

/**
 * One provider operation: it runs on a JobInfo and writes its rows there. Implementations have a
 * public constructor without arguments.
 */
public interface JobExecutor
{
    /**
     * Reads the job's inputs and writes rows through setValue and addRow.
     */
    void execute(JobInfo job) throws DataException;

    String getDescription();
}
