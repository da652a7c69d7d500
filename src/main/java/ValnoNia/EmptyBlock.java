/*
 * A statement with no content: its constructor reads and discards every remaining token, accept
 * does nothing, and clone copies only the base statement state into a new instance.
 */
package ValnoNia;

final class EmptyBlock extends SqlStatement
{

    public EmptyBlock(SqlTokenizer tokenizer, SqlPlugin plugin) throws Exception
    {
        super(plugin);
        
        // skip all remaining tokens
        while (!tokenizer.isAtEnd())
            tokenizer.next();
    }

    @Override
    protected void copyFrom(SqlStatement statement)
    {
        super.copyFrom(statement);
    }

    private EmptyBlock()
    {
        super((SqlPlugin) null);
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception
    {
    }

    @Override
    public Object clone()
    {
        EmptyBlock v = new EmptyBlock();
        v.copyFrom(this);
        return v;
    }
}
