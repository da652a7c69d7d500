package ValnoNia;

import java.util.Hashtable;

/**
 * An entity set or singleton of a container; attributes hold its sap: attributes without prefix.
 */
public class EntityInfo
{
    public String name;
    public String qualifiedName;
    public EntityType entityType;
    public boolean singleton;
    /**
     * Starts empty, so readers can look up keys without a null check.
     */
    public Hashtable<String, String> attributes = new Hashtable<String, String>();
}
