package ValnoNia;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One annotation: its term, its attributes (Path, Bool, String, EnumMember), its values (enum
 * members or text, null if none) and its records.
 */
public class AnnotationTerm
{
    public String name;
    public Hashtable<String, String> attributes = new Hashtable<String, String>();
    public Vector<String> values;
    public Vector<AnnotationRecord> records = new Vector<AnnotationRecord>();
}
