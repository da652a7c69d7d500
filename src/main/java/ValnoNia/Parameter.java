package ValnoNia;

/**
 * A named parameter passed to a data channel: its JDBC type, its mode (0 unnamed, 1 named, 2 with a value)
 * and its value.
 */
final class Parameter
{
    private final String name;
    private final int sqlType;
    private final int mode;
    private final Object value;

    /**
     * Text values are VARCHAR with mode 2, the mode that carries a value.
     */
    public Parameter (String name, String value)
    {
        this (name, java.sql.Types.VARCHAR, 2, value);
    }

    public Parameter (String name, int sqlType, int mode, Object value)
    {
        this.name = name;
        this.sqlType = sqlType;
        this.mode = mode;
        this.value = value;
    }

    public String getName ()
    {
        return name;
    }

    public int getSqlType ()
    {
        return sqlType;
    }

    public Object getValue ()
    {
        return value;
    }
}
