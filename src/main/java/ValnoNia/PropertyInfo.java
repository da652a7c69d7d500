package ValnoNia;

import java.util.Hashtable;

/**
 * A property of an entity type or a parameter of a function; attributes hold its sap: attributes
 * without prefix.
 */
public class PropertyInfo
{
    public String name;
    public String typeName;
    public TypeInfo type;
    public boolean complex;
    /**
     * Fields keep these defaults until set. -1 marks an unset length, precision or scale.
     */
    public boolean nullable = true;
    public int maxLength = -1;
    public int precision = -1;
    public int scale = -1;
    public Hashtable<String, String> attributes = new Hashtable<String, String>();
}
