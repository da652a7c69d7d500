/*
 * Parses the table name, optionally qualified by a database, into the target read by
 * DescribeResultBuilder.
 */
package ValnoNia;

/**
 * DESCRIBE|DESC|EXPLAIN [database.]table: the columns of the table.
 */
final class DescribeStatement extends SqlStatement
{
    private final StatementTarget target;

    public DescribeStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        target = new StatementTarget (TableName.parse (tokenizer).toReference ());
        // Anything after the table name, such as a column filter, is consumed and ignored.
        while (!tokenizer.isAtEnd ())
        {
            tokenizer.next ();
        }
    }

    @Override
    public StatementTarget getTarget ()
    {
        return target;
    }
}
