package ValnoNia;

/**
 * Stops an operation whose job was cancelled: before it starts and when it ends (the job itself
 * stops at its next request or row).
 */
public class CancelProvider extends ProviderLayer
{
    public CancelProvider(ProviderContext context, ProviderLayer next)
    {
        super(context, next);
    }

    @Override
    public void run(String operation, JobExecutor executor, JobInfo job) throws DataException
    {
        // A job already cancelled never reaches the layers below.
        job.checkCancelled();
        super.run(operation, executor, job);
        // Checked again so that a cancel arriving during the run stops this operation even when
        // the layers below return normally.
        job.checkCancelled();
    }
}
