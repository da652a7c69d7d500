/*
 * Parses the tokens after SHOW into a kind, an optional database, table and LIKE pattern, and the
 * FULL flag, which ShowResultBuilder reads back through the getters. The constructor expects the
 * tokenizer just past SHOW and consumes every remaining token.
 */
package ValnoNia;

/**
 * SHOW statement: DATABASES (kind 10), TABLES, COLUMNS FROM t, VARIABLES or STATUS, each with an optional
 * FROM/IN database and LIKE pattern; any other SHOW gives an empty result.
 */
final class ShowStatement extends SqlStatement
{
    public static final int OTHER = 0;
    public static final int TABLES = 1;
    public static final int COLUMNS = 2;
    public static final int VARIABLES = 3;
    public static final int STATUS = 4;
    public static final int DATABASES = 10;

    /**
     * Stays OTHER when the keyword after the modifiers is none of those checked below; that
     * keyword is still consumed.
     */
    private int kind = OTHER;
    private String database;
    private String table;
    private String pattern;
    private boolean full;

    public ShowStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        SqlToken token = tokenizer.next ();
        // GLOBAL and SESSION are accepted in any order and number alongside FULL but leave no
        // trace; only FULL is recorded.
        while (token.matches ("FULL") || token.matches ("GLOBAL") || token.matches ("SESSION"))
        {
            full |= token.matches ("FULL");
            token = tokenizer.next ();
        }
        if (token.matches ("DATABASES") || token.matches ("SCHEMAS"))
        {
            kind = DATABASES;
        }
        else if (token.matches ("TABLES"))
        {
            kind = TABLES;
        }
        else if (token.matches ("COLUMNS") || token.matches ("FIELDS"))
        {
            kind = COLUMNS;
            // Skips the FROM or IN before the table without checking it; the parsed name's
            // qualifier becomes the database.
            tokenizer.next ();
            TableName name = TableName.parse (tokenizer);
            database = name.qualifier;
            table = name.name;
        }
        else if (token.matches ("VARIABLES"))
        {
            kind = VARIABLES;
        }
        else if (token.matches ("STATUS"))
        {
            kind = STATUS;
        }
        // Remaining tokens are scanned for FROM/IN and LIKE, and all others are ignored. A later
        // FROM replaces the database set by COLUMNS, as in SHOW COLUMNS FROM t FROM db.
        while (!tokenizer.isAtEnd ())
        {
            token = tokenizer.next ();
            if (token.matches ("FROM") || token.matches ("IN"))
            {
                database = tokenizer.next ().text;
            }
            else if (token.matches ("LIKE"))
            {
                pattern = tokenizer.next ().text;
            }
        }
    }

    public int getKind ()
    {
        return kind;
    }

    /**
     * The database named with FROM or IN, or null.
     */
    public String getDatabase ()
    {
        return database;
    }

    public String getTable ()
    {
        return table;
    }

    /**
     * True for SHOW FULL.
     */
    public boolean isFull ()
    {
        return full;
    }

    /**
     * The LIKE pattern, or null.
     */
    public String getPattern ()
    {
        return pattern;
    }
}
