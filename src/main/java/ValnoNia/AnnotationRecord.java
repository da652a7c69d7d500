package ValnoNia;

import java.util.Vector;

/**
 * A record of an annotation: its property values.
 */
public class AnnotationRecord
{
    public Vector<PropertyValue> values = new Vector<PropertyValue>();
}
