package ValnoNia;

import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The labels the rewrite rules put on syntax nodes, read by the engine that executes the statement.
 */
public class RewriteData
{
    /**
     * Keyed by identity, so two equal but distinct nodes keep separate labels.
     */
    private final Map<SqlNode, EnumSet<RewriteStep>> marks = new IdentityHashMap<SqlNode, EnumSet<RewriteStep>>();

    public void mark(SqlNode node, RewriteStep step)
    {
        EnumSet<RewriteStep> steps = marks.get(node);
        if (steps == null)
        {
            // The first label for a node creates its set.
            steps = EnumSet.noneOf(RewriteStep.class);
            marks.put(node, steps);
        }
        steps.add(step);
    }

    public boolean isMarked(SqlNode node, RewriteStep step)
    {
        EnumSet<RewriteStep> steps = marks.get(node);
        // A node that was never marked answers false instead of failing.
        return steps != null && steps.contains(step);
    }
}
