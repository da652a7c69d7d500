package ValnoNia;

/**
 * EXPLAIN or DESCRIBE of a statement (not of a table): the front end has no plan to show.
 */
final class DescribeTableStatement extends SqlStatement
{
    public DescribeTableStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        // The whole statement is consumed so parsing ends; nothing is kept.
        while (!tokenizer.isAtEnd ())
        {
            tokenizer.next ();
        }
    }
}
