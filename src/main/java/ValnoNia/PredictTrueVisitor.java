/*
 * A rewrite visitor for the PredictTrue step. It runs a PredictTrueMarker over the statement and
 * passes it the shared error list. Whether it applies is decided by the inherited isApplicable.
 */
package ValnoNia;

import java.util.List;

final class PredictTrueVisitor extends RuleVisitor
{

    public PredictTrueVisitor (SqlContext ctx,
            List<Exception> exceptions)
    {
        super (RewriteStep.PredictTrue, ctx,
                exceptions);
    }

    @Override
    public void visit (SqlStatement statement, RewriteData data)
    {
        // Label all PREDICT TRUE statements

        new PredictTrueMarker (null, errors).executeSafely (statement, context, data);
    }

    @Override
    protected boolean matches (SqlStatement statement)
    {
        return isApplicable (statement);
    }
}
