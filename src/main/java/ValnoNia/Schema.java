package ValnoNia;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One schema of a $metadata document: its entity sets and singletons, their lookup keys, its
 * function imports and its annotations (null if none).
 */
public class Schema
{
    public String namespace;
    public String schemaAlias;
    public String containerName;
    public Vector<EntityInfo> entries = new Vector<EntityInfo>();
    /**
     * Entries are looked up by key here. The Vector above keeps their order.
     */
    public Hashtable<String, EntityInfo> entryMap = new Hashtable<String, EntityInfo>();
    public Vector<FunctionInfo> functions = new Vector<FunctionInfo>();
    /**
     * This stays null until assigned, unlike the collections above.
     */
    public Vector<TargetAnnotations> annotations;
}
