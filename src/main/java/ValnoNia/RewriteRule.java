package ValnoNia;

import java.util.List;

/**
 * Base of the rules that rewrite a statement: apply runs when isApplicable says the statement is for the rule.
 */
public abstract class RewriteRule
{
    protected final RewriteStep step;
    protected final SqlContext context;
    protected final List<Exception> errors;

    protected RewriteRule(RewriteStep step, SqlContext context, List<Exception> errors)
    {
        this.step = step;
        this.context = context;
        this.errors = errors;
    }

    public abstract void apply(SqlStatement statement, RewriteData data);

    protected boolean isApplicable(SqlStatement statement)
    {
        // By default every statement qualifies. Subclasses override this to narrow it.
        return true;
    }

    protected boolean isQuery(SqlStatement statement)
    {
        // A helper for subclasses: only QueryNode statements count as queries.
        return statement instanceof QueryNode;
    }
}
