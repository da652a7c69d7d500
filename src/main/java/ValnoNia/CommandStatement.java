package ValnoNia;

/**
 * Any other statement: passed as its text to the database's channel.
 */
final class CommandStatement extends SqlStatement
{
    public CommandStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        // Consumes every remaining token, so the statement reaches the end of the input.
        while (!tokenizer.isAtEnd ())
        {
            tokenizer.next ();
        }
    }
}
