package ValnoNia;

/**
 * A column added to the system tables, read from a row attribute (the source key, ignoring case).
 */
public class CustomColumn
{
    private final String name;
    private final String sourceKey;
    private final int sqlType;
    private final ColumnValueResolver resolver;

    public CustomColumn(String name, String sourceKey, int sqlType, ColumnValueResolver resolver)
    {
        this.name = name;
        this.sourceKey = sourceKey;
        this.sqlType = sqlType;
        this.resolver = resolver;
    }

    public String getName()
    {
        return name;
    }

    public String getSourceKey()
    {
        return sourceKey;
    }

    public int getSqlType()
    {
        return sqlType;
    }

    public Object getValue(PropertyStore row)
    {
        // Worked out by the resolver on every read, from this column (and its source key) and the
        // row.
        return resolver.resolve(this, row);
    }
}
