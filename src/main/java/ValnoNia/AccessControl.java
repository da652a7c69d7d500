package ValnoNia;

import java.util.Set;

/**
 * Decides whether a user may run a statement on a database, from the permissions granted on it.
 */
final class AccessControl
{
    private final SchemaCatalog registry;
    private final String database;

    private AccessControl (SchemaCatalog registry, String database)
    {
        this.registry = registry;
        this.database = database;
    }

    public static AccessControl forSchema (SchemaCatalog registry, SchemaInfo schema)
    {
        return new AccessControl (registry, schema.getName ());
    }

    /**
     * A database on which nothing was granted is open to all; otherwise the user needs the permission,
     * on it or on all databases, and for a statement that needs none, any grant there.
     */
    public boolean isAllowed (String user, Permission permission)
    {
        if (!registry.isRestricted (database))
        {
            return true;
        }
        Set<Permission> held = registry.permissions (database, user);
        return permission == Permission.NONE ? !held.isEmpty () : held.contains (permission);
    }
}
