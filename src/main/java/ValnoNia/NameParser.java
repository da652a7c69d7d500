/*
 * Reads one name from the tokenizer and stores it. parse must run before getName, which returns
 * null until then.
 */
package ValnoNia;

/**
 * Reads an object name from the tokens: plain or quoted parts joined by dots, or an account user@host.
 */
final class NameParser
{
    private final SqlTokenizer tokenizer;
    private String name;

    public NameParser (SqlTokenizer tokenizer)
    {
        this.tokenizer = tokenizer;
    }

    public void parse () throws Exception
    {
        SqlToken token = tokenizer.next ();
        // A name cannot begin at the end of input or with a symbol token, so either one is
        // reported as unexpected.
        if (token.isEnd () || token.type == SqlToken.SYMBOL)
        {
            throw tokenizer.unexpected (token);
        }
        StringBuilder text = new StringBuilder (token.text);
        // Each dot consumes the dot and the token after it, so the tokens a . b . c join into
        // a.b.c.
        while (tokenizer.peek ().matches ("."))
        {
            tokenizer.next ();
            text.append ('.').append (tokenizer.next ().text);
        }
        // A VARIABLE token after the name is appended as it stands. When it is a lone "@", the
        // following token is appended too if one remains, so user @ host becomes user@host.
        if (tokenizer.peek ().type == SqlToken.VARIABLE)
        {
            String host = tokenizer.next ().text;
            text.append (host);
            if (host.equals ("@") && !tokenizer.isAtEnd ())
            {
                text.append (tokenizer.next ().text);
            }
        }
        name = text.toString ();
    }

    public String getName ()
    {
        return name;
    }
}
