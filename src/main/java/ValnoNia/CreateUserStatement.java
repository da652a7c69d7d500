/*
 * Parses CREATE USER after its keywords. An optional IF NOT EXISTS is read first, then the user
 * name, whose host part is dropped. Finally the IDENTIFIED BY password is read while the rest of
 * the statement is consumed. readUser and readPassword are static so that other statements can
 * reuse them.
 */
package ValnoNia;

/**
 * CREATE USER [IF NOT EXISTS] name[@host] [IDENTIFIED BY 'password'].
 */
final class CreateUserStatement extends SqlStatement
{
    private boolean ifNotExists;
    private final String userName;
    /**
     * Stays "" when no IDENTIFIED BY clause follows.
     */
    private String password = "";

    public CreateUserStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        // IF must be followed by NOT EXISTS, or expect fails the parse.
        if (tokenizer.peek ().matches ("IF"))
        {
            tokenizer.next ();
            tokenizer.expect ("NOT");
            tokenizer.expect ("EXISTS");
            ifNotExists = true;
        }
        userName = readUser (tokenizer);
        password = readPassword (tokenizer, password);
    }

    /**
     * A user name, with its @host part read and dropped.
     */
    static String readUser (SqlTokenizer tokenizer) throws Exception
    {
        SqlToken token = tokenizer.next ();
        if (token.isEnd ())
        {
            throw tokenizer.error (Messages.format ("Unknown token {0} encountered during parsing at position {1}",
                    token.text, tokenizer.getPosition ()));
        }
        String name = token.text;
        int at = name.indexOf ('@');
        // The host joined into one token, as in bob@localhost, yields bob. A leading @ (at == 0)
        // is not cut here.
        if (at > 0)
        {
            return name.substring (0, at);
        }
        // A host split into separate tokens is consumed too. A single "@host" token takes one
        // next, while "@" followed by host takes two.
        if (tokenizer.peek ().text != null && tokenizer.peek ().text.startsWith ("@"))
        {
            if (tokenizer.next ().text.equals ("@"))
            {
                tokenizer.next ();
            }
        }
        return name;
    }

    /**
     * The password of IDENTIFIED BY, else the given default; the rest of the statement is skipped.
     */
    static String readPassword (SqlTokenizer tokenizer, String dflt) throws Exception
    {
        String password = dflt;
        // Reads to the end of the statement. When IDENTIFIED BY appears more than once, the last
        // password wins.
        while (!tokenizer.isAtEnd ())
        {
            if (tokenizer.next ().matches ("IDENTIFIED") && tokenizer.peek ().matches ("BY"))
            {
                tokenizer.next ();
                password = tokenizer.next ().text;
            }
        }
        return password;
    }

    public boolean isIfNotExists ()
    {
        return ifNotExists;
    }

    public String getUserName ()
    {
        return userName;
    }

    public String getPassword ()
    {
        return password;
    }
}
