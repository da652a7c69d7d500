package ValnoNia;

/**
 * GRANT privileges ON target TO user.
 */
final class GrantStatement extends PrivilegeStatement
{
    public GrantStatement (SqlTokenizer tokenizer) throws Exception
    {
        super (tokenizer, "TO");
    }
}
