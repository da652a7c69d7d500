package ValnoNia;

import java.util.List;

/**
 * Base of the SQL dialects of the databases the project writes to: driver, identifier quoting, type
 * mapping and the upsert statement.
 */
abstract class SqlDialect
{
    public abstract String getDriverClassName ();

    public abstract TypeMapper getDataType ();

    /**
     * The format of a quoted identifier, with %s for the name.
     */
    public abstract String getIdentifierPattern ();

    public abstract SqlDialect createDialect ();

    public abstract boolean supportsUpsert ();

    public abstract boolean supportsSchemas ();

    public abstract boolean supportsLimit ();

    public abstract String buildUpsertSql (String targetTableName, String sourceTableName, List<String> addColumns,
            int[] datatypeZkeyTypeMap) throws Exception;

    public abstract String getVersion () throws Exception;

    /**
     * formatColumnName goes through this method, so overriding it also changes how column names
     * are written.
     */
    public abstract String quoteIdentifier (String identifier);

    /**
     * A column name as the dialect writes it: quoted.
     */
    public String formatColumnName (String name)
    {
        return quoteIdentifier (name);
    }
}
