package ValnoNia;

/**
 * TESTCONNECTION: reads the $metadata of the configured service; one row Connected=true, else the error.
 */
public class TestConnectionOperation extends EntitySetOperation
{
    public void execute(JobInfo job) throws DataException
    {
        open(job);
        job.setValue("Connected", "true");
        job.setValue("ODataVersion", metadata.version);
        job.addRow();
    }
}
