package ValnoNia;

import java.util.List;

/**
 * Base of the rules that label nodes of a statement: visit runs when matches says the statement is for the rule.
 */
public abstract class RuleVisitor
{
    protected final RewriteStep step;
    protected final SqlContext context;
    protected final List<Exception> errors;

    protected RuleVisitor(RewriteStep step, SqlContext context, List<Exception> errors)
    {
        this.step = step;
        this.context = context;
        this.errors = errors;
    }

    public abstract void visit(SqlStatement statement, RewriteData data);

    /**
     * Each subclass decides which statements the rule labels.
     */
    protected abstract boolean matches(SqlStatement statement);

    protected boolean isApplicable(SqlStatement statement)
    {
        // Unlike RewriteRule, the default here accepts only QueryNode statements.
        return statement instanceof QueryNode;
    }
}
