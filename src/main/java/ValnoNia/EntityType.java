package ValnoNia;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * An entity or complex type: its properties in document order and its key property names.
 */
public class EntityType extends TypeInfo
{
    public String qualifiedName;
    /**
     * LinkedHashMap keeps document order, so property lookups take the first match in that order.
     */
    public LinkedHashMap<String, PropertyInfo> properties = new LinkedHashMap<String, PropertyInfo>();
    public Vector<String> keys = new Vector<String>();

    public EntityType(String name)
    {
        super(name);
    }
}
