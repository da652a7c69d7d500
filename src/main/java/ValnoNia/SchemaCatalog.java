package ValnoNia;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The databases of one front-end server by name, ignoring case, and the permissions granted on them:
 * per database, or on all databases under the name "*".
 */
final class SchemaCatalog
{
    public static final String ALL_DATABASES = "*";

    /**
     * Keys ignore case, so "db1" and "DB1" name the same database.
     */
    private final Map<String, SchemaInfo> schemas = new TreeMap<String, SchemaInfo> (String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Map<String, Set<Permission>>> grants = new TreeMap<String, Map<String, Set<Permission>>> (
            String.CASE_INSENSITIVE_ORDER);

    public synchronized SchemaInfo find (String name)
    {
        return name == null ? null : schemas.get (name);
    }

    public synchronized void add (SchemaInfo schema)
    {
        // Adding under an existing name, in any case, replaces that entry.
        schemas.put (schema.getName (), schema);
    }

    public synchronized SchemaInfo remove (String name)
    {
        return schemas.remove (name);
    }

    public synchronized List<String> names ()
    {
        List<String> names = new ArrayList<String> ();
        // Names come back sorted ignoring case, spelled as each SchemaInfo holds them.
        for (SchemaInfo s : schemas.values ())
        {
            names.add (s.getName ());
        }
        return names;
    }

    public synchronized void grant (String database, String user, Set<Permission> permissions)
    {
        Map<String, Set<Permission>> users = grants.get (database);
        if (users == null)
        {
            users = new TreeMap<String, Set<Permission>> (String.CASE_INSENSITIVE_ORDER);
            grants.put (database, users);
        }
        // A new user starts with an empty set. Later grants add to it rather than replace it.
        if (!users.containsKey (user))
        {
            users.put (user, EnumSet.noneOf (Permission.class));
        }
        users.get (user).addAll (permissions);
    }

    public synchronized void revoke (String database, String user, Set<Permission> permissions)
    {
        Map<String, Set<Permission>> users = grants.get (database);
        if (users != null && users.containsKey (user))
        {
            // Revoking can leave an empty set, but the database entry stays, so isRestricted still
            // answers true.
            users.get (user).removeAll (permissions);
        }
    }

    /**
     * Forget every grant of a dropped user.
     */
    public synchronized void revokeAll (String user)
    {
        // Covers every database, including the "*" entry.
        for (Map<String, Set<Permission>> users : grants.values ())
        {
            users.remove (user);
        }
    }

    /**
     * True when some user was granted anything on the database itself.
     */
    public synchronized boolean isRestricted (String database)
    {
        return grants.containsKey (database);
    }

    /**
     * What the user holds on the database, directly or on all databases; never null.
     */
    public synchronized Set<Permission> permissions (String database, String user)
    {
        Set<Permission> held = EnumSet.noneOf (Permission.class);
        // Grants on the database and on "*" are combined into a new set on each call. Changing
        // that set leaves the grants untouched.
        for (String key : new String[] { database, ALL_DATABASES })
        {
            Map<String, Set<Permission>> users = grants.get (key);
            if (users != null && users.containsKey (user))
            {
                held.addAll (users.get (user));
            }
        }
        return held;
    }
}
