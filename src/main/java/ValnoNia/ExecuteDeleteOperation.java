package ValnoNia;

/**
 * EXECUTEDELETE: deletes the entity of Table whose key columns (KeyColumnProvider) have the key:*
 * input values, after fetching the CSRF token; one row, the key values.
 */
public class ExecuteDeleteOperation extends EntitySetOperation
{
    public void execute(JobInfo job) throws DataException
    {
        open(job);
        EntityInfo set = findSet(input("Table"));
        // The service's answer is not returned; the row holds the key inputs instead.
        write("DELETE", entityPath(set, keyColumns(set)), null);
        writeInputRow("key");
    }
}
