package ValnoNia;

import java.util.List;

/**
 * EXECUTEINSERT: POSTs the column:name and column:value inputs to the entity set named by Table
 * (after fetching the CSRF token); one row, the entity the service created.
 */
public class ExecuteInsertOperation extends EntitySetOperation
{
    public void execute(JobInfo job) throws DataException
    {
        open(job);
        EntityInfo set = findSet(input("Table"));
        List<PropertyStore> created = write("POST", set.name, body(set.entityType, "column"));
        // When the service answers without an entity body, the row echoes the input columns.
        if (created.isEmpty())
            writeInputRow("column");
        for (PropertyStore entity : created)
            writeRow(entity);
    }
}
