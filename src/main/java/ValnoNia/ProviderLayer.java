package ValnoNia;

/**
 * One layer of the provider chain: it hands an operation on to the next layer, the last one runs it.
 */
public abstract class ProviderLayer
{
    protected final ProviderContext context;
    protected final ProviderLayer next;

    protected ProviderLayer(ProviderContext context, ProviderLayer next)
    {
        this.context = context;
        this.next = next;
    }

    /**
     * The operation passes down unchanged. Only the last layer, the one with no next, executes the
     * job.
     */
    public void run(String operation, JobExecutor executor, JobInfo job) throws DataException
    {
        if (next != null)
            next.run(operation, executor, job);
        else
            executor.execute(job);
    }
}
