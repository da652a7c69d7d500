package ValnoNia;

/**
 * USE database.
 */
final class UseStatement extends SqlStatement
{
    private final String databaseName;

    public UseStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        SqlToken token = tokenizer.next ();
        if (token.isEnd ())
        {
            throw tokenizer.error (Messages.format ("Unknown token {0} encountered during parsing at position {1}",
                    token.text, tokenizer.getPosition ()));
        }
        databaseName = token.text;
    }

    public String getDatabaseName ()
    {
        return databaseName;
    }
}
