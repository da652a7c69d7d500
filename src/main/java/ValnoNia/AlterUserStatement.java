package ValnoNia;

/**
 * ALTER USER [IF EXISTS] name[@host] IDENTIFIED BY 'password'.
 */
final class AlterUserStatement extends SqlStatement
{
    private final String userName;
    private final String password;

    public AlterUserStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        if (tokenizer.peek ().matches ("IF"))
        {
            tokenizer.next ();
            tokenizer.expect ("EXISTS");
        }
        userName = CreateUserStatement.readUser (tokenizer);
        password = CreateUserStatement.readPassword (tokenizer, null);
    }

    public String getUserName ()
    {
        return userName;
    }

    /**
     * The new password, or null when none is given.
     */
    public String getPassword ()
    {
        return password;
    }
}
