package ValnoNia;

/**
 * Runs the provider's operations of a connection.
 */
public interface ProviderManager
{
    /**
     * Runs the operation of the given name (LISTTABLES, EXECUTESEARCH, EXECUTEINSERT, ...; the last
     * part of its ProviderRegistry key) on the job through the provider chain; the rows are in
     * job.getRows() afterwards.
     */
    void execute(String operation, JobInfo job) throws DataException;

    ProviderContext getContext();
}
