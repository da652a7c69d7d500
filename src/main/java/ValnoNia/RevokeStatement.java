package ValnoNia;

/**
 * REVOKE privileges ON target FROM user.
 */
final class RevokeStatement extends PrivilegeStatement
{
    public RevokeStatement (SqlTokenizer tokenizer) throws Exception
    {
        // FROM is passed as the keyword expected before the user.
        super (tokenizer, "FROM");
    }
}
