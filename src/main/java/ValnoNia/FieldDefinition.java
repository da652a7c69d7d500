package ValnoNia;

import java.util.Hashtable;

/**
 * One column made from an entity property, with its annotations.
 */
public class FieldDefinition
{
    /**
     * Plain public fields with no checks; each starts as null or false until a caller sets it.
     */
    public String name;
    public String displayName;
    public String description;
    public String tableName;
    public boolean readOnly;
    public boolean required;
    public boolean sortable;
    public boolean filterable;
    public boolean key;
    public PropertyInfo property;
    public Hashtable<String, String> annotations;
}
