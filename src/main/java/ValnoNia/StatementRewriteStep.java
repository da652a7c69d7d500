package ValnoNia;

/**
 * The 3-argument rewrite step: rewrites a parsed statement in place.
 */
interface StatementRewriteStep
{
    void execute(SqlStatement statement, SqlContext context, RewriteData data) throws Exception;
}
