package ValnoNia;

/**
 * Runs the provider's operations of a connection: the one way to run an operation by name, e.g.
 * {@code provider.execute("EXECUTESEARCH", new JobInfo(provider.getContext().getConnection(), input))}
 * (SAPGatewayConnection.getProvider() gives the connection's manager). The inputs are a PropertyStore:
 * Table, Schema (the service; optional), MaxRows; filter:column/filter:operator/filter:value (added by
 * QueryEvaluator.add, ANDed into $filter); column:name/column:value (values to write); key:name/key:value
 * (identifying values of UPDATE/DELETE; the key columns are picked by KeyColumnProvider); Procedure and
 * param:name/param:value (EXECPROCEDURE); Verifier, CallbackUrl, State, Scope, OAuthRefreshToken (OAuth).
 * The rows are job.getRows(), one PropertyStore of texts each (null for a null value).
 */
public interface ProviderManager
{
    /**
     * Runs the operation of the given name (LISTTABLES, EXECUTESEARCH, EXECUTEINSERT, ...; the last
     * part of its ProviderRegistry key) on the job through the provider chain; the rows are in
     * job.getRows() afterwards.
     */
    void execute(String operation, JobInfo job) throws DataException;

    /**
     * Its connection is what each JobInfo is built on, and it holds the last insert key.
     */
    ProviderContext getContext();
}
