package ValnoNia;

/**
 * The rewrite rules whose labels a RewriteData keeps.
 */
public enum RewriteStep
{
    /**
     * One label per rule. RewriteData keeps several of them per node in an EnumSet.
     */
    ReplaceAliasInProjection, FullOuterJoin, PredictTrue
}
