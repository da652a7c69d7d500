package ValnoNia;

import java.util.Vector;

/**
 * The annotation terms of one target path.
 */
public class TargetAnnotations
{
    public String target;
    /**
     * Starts empty, so terms can be added without a null check.
     */
    public Vector<AnnotationTerm> terms = new Vector<AnnotationTerm>();
}
