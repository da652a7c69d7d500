/*
 * Caches the rows of operations whose name starts with LIST, case ignored, keyed by the operation
 * and its inputs; every other operation passes to the next layer unchanged. On a hit the job gets
 * copies of the stored rows and the operation does not run again.
 */
package ValnoNia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the rows of the metadata operations (LIST*) for the connection, by operation and inputs.
 */
public class SchemaCacheProvider extends ProviderLayer
{
    private final HashMap<String, List<PropertyStore>> cache = new HashMap<String, List<PropertyStore>>();

    public SchemaCacheProvider(ProviderContext context, ProviderLayer next)
    {
        super(context, next);
    }

    @Override
    public void run(String operation, JobExecutor executor, JobInfo job) throws DataException
    {
        if (!operation.toUpperCase().startsWith("LIST"))
        {
            super.run(operation, executor, job);
            return;
        }
        StringBuilder key = new StringBuilder(operation.toUpperCase());
        // Each input pair is cast to String[]; operation listTables with pair {Catalog, Main}
        // gives the key LISTTABLES|[Catalog, Main].
        for (Object pair : job.getInput().getVector())
            key.append('|').append(Arrays.toString((String[]) pair));
        List<PropertyStore> rows;
        synchronized (cache)
        {
            rows = cache.get(key.toString());
        }
        if (rows == null)
        {
            // A fresh job collects only this operation's rows; the lock is released while it runs,
            // so two concurrent misses both run it and the later put wins.
            JobInfo inner = new JobInfo(job.getConnection(), job.getInput());
            super.run(operation, executor, inner);
            rows = inner.getRows();
            synchronized (cache)
            {
                cache.put(key.toString(), rows);
            }
        }
        for (PropertyStore row : rows)
        {
            // The job receives a new store per row, never the cached store objects.
            PropertyStore copy = new MapPropertyStore();
            copy.copyFrom(row);
            job.getRows().add(copy);
        }
    }
}
