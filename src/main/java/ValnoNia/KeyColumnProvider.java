package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the key columns of an entity set, as LISTCOLUMNS lists them, for UPDATE and DELETE.
 */
public class KeyColumnProvider
{
    public KeyColumnProvider()
    {
    }

    // The key columns of the table in the schema (any schema when null).
    public String[] getKeyColumns(GatewayConnection connection, String schema, String table) throws ProviderException
    {
        JobInfo job = new JobInfo(connection);
        new EntityFieldLoader().execute(job);
        List<String> keys = new ArrayList<String>();
        for (PropertyStore row : job.getRows())
            if (StringUtil.equalsIgnoreCase(row.get("TableName"), table) && StringUtil.toBoolean(row.get("IsKey"), false)
                && (schema == null || StringUtil.equalsIgnoreCase(row.get("BaseSchemaName"), schema)))
                keys.add(row.get("BaseColumnName"));
        return StringUtil.toArray(keys);
    }
}
