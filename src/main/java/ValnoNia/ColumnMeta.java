/*
 * Holds the description of one result column, set once in the constructor and only read back
 * through the getters.
 */
package ValnoNia;

/**
 * Description of one result column: name, table, database, JDBC type, display size and scale.
 */
final class ColumnMeta
{
    private final String name;
    private final String table;
    private final String database;
    private final int sqlType;
    private final int length;
    private final int scale;

    /**
     * No checks here; ColumnMetaFactory clamps length and scale to zero or more and falls back
     * from an empty label to the column name.
     */
    public ColumnMeta (String name, String table, String database, int sqlType, int length, int scale)
    {
        this.name = name;
        this.table = table;
        this.database = database;
        this.sqlType = sqlType;
        this.length = length;
        this.scale = scale;
    }

    public String getName ()
    {
        return name;
    }

    public String getTable ()
    {
        return table;
    }

    public String getDatabase ()
    {
        return database;
    }

    public int getSqlType ()
    {
        return sqlType;
    }

    public int getLength ()
    {
        return length;
    }

    public int getScale ()
    {
        return scale;
    }
}
