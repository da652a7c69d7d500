/*
 * Reads a table or database name from the tokenizer as a qualifier and a name. A separate dot
 * token splits it across three tokens; otherwise a single token that holds a dot is split at its
 * last dot.
 */
package ValnoNia;

/**
 * A name [qualifier.]name read from the tokens, as the front-end statements name tables and databases.
 */
final class TableName
{
    final String qualifier;
    final String name;

    private TableName (String qualifier, String name)
    {
        this.qualifier = qualifier;
        this.name = name;
    }

    static TableName parse (SqlTokenizer tokenizer) throws Exception
    {
        SqlToken token = tokenizer.next ();
        if (token.isEnd ())
        {
            throw tokenizer.error (Messages.format ("Unknown token {0} encountered during parsing at position {1}",
                    token.text, tokenizer.getPosition ()));
        }
        String first = token.text;
        if (!tokenizer.peek ().matches ("."))
        {
            // The last dot must have text on both sides: db.tbl gives db and tbl, a.b.c gives a.b
            // and c, and .tbl or tbl. stays whole as the name.
            int dot = first.lastIndexOf ('.');
            return dot > 0 && dot < first.length () - 1 ? new TableName (first.substring (0, dot), first.substring (dot + 1))
                    : new TableName (null, first);
        }
        tokenizer.next ();
        return new TableName (first, tokenizer.next ().text);
    }

    TableReference toReference ()
    {
        return TableReference.builder (null, qualifier, name).build ();
    }
}
