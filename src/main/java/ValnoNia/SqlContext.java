package ValnoNia;

/**
 * What the rewrite steps know of the statement's surroundings: the dialect the statement was written in.
 */
public class SqlContext
{
    private final String dialect;

    public SqlContext(String dialect)
    {
        this.dialect = dialect;
    }

    public String getDialect()
    {
        return dialect;
    }
}
