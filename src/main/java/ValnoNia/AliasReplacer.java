package ValnoNia;

import java.util.List;

/**
 * Rewrite step that replaces aliases in a query's projection; it runs only on queries.
 */
public final class AliasReplacer extends RewriteRule
{
    public AliasReplacer(SqlContext dialect, List<Exception> exceptions)
    {
        super(RewriteStep.ReplaceAliasInProjection, dialect, exceptions);
    }

    @Override
    public void apply(SqlStatement blocks, RewriteData consumer)
    {
        new AliasReplacementVisitor(null, errors).executeSafely(blocks, context, consumer);
    }

    @Override
    protected boolean isApplicable(SqlStatement sb)
    {
        return isQuery(sb);
    }
}
