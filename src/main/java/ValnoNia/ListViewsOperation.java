package ValnoNia;

/**
 * LISTVIEWS: the rows of LISTTABLES whose TableType is VIEW (entity sets that allow no writes).
 */
public class ListViewsOperation implements JobExecutor
{
    public void execute(JobInfo job) throws DataException
    {
        JobInfo tables = new JobInfo(job.getConnection(), job.getInput());
        new ODataTablesReader().execute(tables);
        for (PropertyStore row : tables.getRows())
        {
            if (!"VIEW".equals(row.get("TableType")))
                continue;
            for (String key : row.keys())
                job.setValue(key, row.get(key));
            job.addRow();
        }
    }

    public String getDescription()
    {
        return "";
    }
}
