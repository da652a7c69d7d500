package ValnoNia;

/**
 * EXECUTEUPDATE: changes the entity of Table whose key columns (KeyColumnProvider) have the key:*
 * input values to the column:* values (MERGE in V2, PATCH in V4, after fetching the CSRF
 * token); one row, the key values.
 */
public class ExecuteUpdateOperation extends EntitySetOperation
{
    public void execute(JobInfo job) throws DataException
    {
        open(job);
        EntityInfo set = findSet(input("Table"));
        String path = entityPath(set, keyColumns(set));
        // V2 takes MERGE and V4 takes PATCH; both send only the given columns.
        write(isV4() ? "PATCH" : "MERGE", path, body(set.entityType, "column"));
        writeInputRow("key");
    }
}
