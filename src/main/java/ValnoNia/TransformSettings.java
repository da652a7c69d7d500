package ValnoNia;

/**
 * The settings a column transform's filters use for one node: the dialect of the statement.
 */
class TransformSettings
{
    private final String dialect;

    TransformSettings(String dialect)
    {
        this.dialect = dialect;
    }

    String getDialect()
    {
        return dialect;
    }
}
