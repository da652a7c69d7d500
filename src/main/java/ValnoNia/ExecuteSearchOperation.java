package ValnoNia;

/**
 * EXECUTESEARCH: reads the entity set named by the input Table, with the $filter QueryEvaluator
 * makes of the filter:* inputs, page by page ($top of PageSize, then $skip), following the
 * service's next links; MaxRows (input, else the connection's) limits the rows.
 */
public class ExecuteSearchOperation extends EntitySetOperation
{
    public void execute(JobInfo job) throws DataException
    {
        open(job);
        EntityInfo set = findSet(input("Table"));
        String filter = new QueryEvaluator().toFilter(job.getInput(), set.entityType, isV4());
        int pageSize = StringUtil.toInt(connection.getProperty("PageSize"), 5000);
        // A zero or negative PageSize falls back to 5000, so $top is never 0.
        if (pageSize <= 0)
            pageSize = 5000;
        // MaxRows of 0 or below means no limit.
        int maxRows = StringUtil.toInt(StringUtil.coalesce(input("MaxRows"), connection.getProperty("MaxRows")), -1);
        int skip = 0;
        while (true)
        {
            // MaxRows 12000 with PageSize 5000 asks for 5000, 5000, then 2000.
            int top = maxRows > 0 ? Math.min(pageSize, maxRows - skip) : pageSize;
            String query = "$format=json" + (filter == null ? "" : "&$filter=" + GatewayUtil.encode(filter));
            // A singleton takes no $top or $skip and is read once.
            if (!set.singleton)
                query += "&$top=" + top + (skip > 0 ? "&$skip=" + skip : "");
            properties.set("EntitySet", set.name + "?" + query);
            PropertyStore[] entities = job.query(null, properties);
            for (int i = 0; i < entities.length && (maxRows <= 0 || skip + i < maxRows); i++)
                writeRow(entities[i]);
            skip += entities.length;
            // A short page ends the loop. A page of exactly top rows triggers one more request,
            // which may come back empty.
            if (set.singleton || entities.length != top || (maxRows > 0 && skip >= maxRows))
                break;
        }
    }
}
