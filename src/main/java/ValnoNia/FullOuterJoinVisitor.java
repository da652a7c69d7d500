/*
 * A rewrite visitor for the FullOuterJoin step. It runs a FullOuterJoinMarker over the statement
 * and passes it the shared error list. Whether it applies is decided by the inherited
 * isApplicable.
 */
package ValnoNia;

import java.util.List;

public final class FullOuterJoinVisitor extends RuleVisitor
{

    public FullOuterJoinVisitor (SqlContext ctx, List<Exception> exceptions)
    {
        super (RewriteStep.FullOuterJoin, ctx,
                exceptions);
    }

    @Override
    public void visit (SqlStatement statement, RewriteData data)
    {
        // Label all FULL OUTER JOIN nodes

        new FullOuterJoinMarker (null, errors).executeSafely (statement, context, data);
    }

    @Override
    protected boolean matches (SqlStatement statement)
    {
        return isApplicable (statement);
    }
}
