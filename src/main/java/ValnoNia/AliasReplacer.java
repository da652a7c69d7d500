/*
 * A rewrite rule for the alias-in-projection step that acts only on queries and hands the
 * statement to an alias replacement visitor that has no next step.
 */
package ValnoNia;

import java.util.List;

public final class AliasReplacer extends RewriteRule
{
    public AliasReplacer(SqlContext context, List<Exception> exceptions)
    {
        super(RewriteStep.ReplaceAliasInProjection, context, exceptions);
    }

    @Override
    public void apply(SqlStatement statement, RewriteData data)
    {
        new AliasReplacementVisitor(null, errors).executeSafely(statement, context, data);
    }

    @Override
    protected boolean isApplicable(SqlStatement statement)
    {
        return isQuery(statement);
    }
}
