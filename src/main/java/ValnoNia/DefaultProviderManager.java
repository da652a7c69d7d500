/*
 * Runs an operation by name. It searches ProviderRegistry.classes for a key ending in
 * ".SAPGATEWAYADOOPS." plus the upper-cased operation name. It then instantiates that class as a
 * JobExecutor through its public no-argument constructor and passes it, with the job, to the
 * provider chain.
 */
package ValnoNia;

import java.util.Map;

/**
 * Finds an operation's class in ProviderRegistry.classes, makes one and runs it through the chain.
 */
public class DefaultProviderManager implements ProviderManager
{
    private final ProviderContext context;
    private final ProviderLayer chain;

    public DefaultProviderManager(ProviderContext context, ProviderLayer chain)
    {
        this.context = context;
        this.chain = chain;
    }

    public ProviderContext getContext()
    {
        return context;
    }

    public void execute(String operation, JobInfo job) throws DataException
    {
        Class type = null;
        // The key match is case-sensitive against the upper-cased name, and the last matching
        // entry in iteration order is used.
        for (Map.Entry<String, Class> e : ProviderRegistry.classes.entrySet())
            if (e.getKey().endsWith(".SAPGATEWAYADOOPS." + operation.toUpperCase()))
                type = e.getValue();
        // No matching key means the operation is unsupported.
        if (type == null)
            throw Errors.create("The operation '{0}' is not supported.", operation);
        JobExecutor executor;
        try
        {
            // Construction failures, including a class that is not a JobExecutor, are wrapped as a
            // creation error naming the operation.
            executor = (JobExecutor) type.getConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw Errors.wrap(e, "Unable to create the operation '{0}'.", operation);
        }
        chain.run(operation, executor, job);
    }
}
