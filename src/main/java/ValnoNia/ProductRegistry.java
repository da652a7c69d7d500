package ValnoNia;

/**
 * The property tables by product alias. Index 0, "jdbc", is the driver's own table; the others
 * are tried as URL prefixes ("alias:jdbc:sapgateway:"), so they are lowercase and hold no ':'.
 */
class ProductRegistry {
    /**
     * Must stay in step with tables: aliases[i] selects tables[i], so reordering one list means
     * reordering the other.
     */
    static final String[] aliases = {
        "jdbc", "readonly", "oauth", "compact", "cache", "lite", "basic", "server", "odbc"
    };

    private static final ConnectionPropertySource[] tables = {
        SapGatewayConnectionProperties.INSTANCE,
        ReadOnlyConnectionProperties.instance,
        GatewayConnectionProperties.INSTANCE,
        CompactConnectionProperties.INSTANCE,
        CachingConnectionProperties.instance,
        ConnectionPropertyDefs.INSTANCE,
        LiteConnectionProperties.INSTANCE,
        ConnectionProperties.INSTANCE,
        ConnectionPropertyList.instance
    };

    /**
     * A new cursor over the table of the alias, or null for an unknown alias.
     */
    static PropertyDefinitions findDefinitions(String alias) {
        for (int i = 0; i < aliases.length; i++) {
            // Alias matching ignores case, so "JDBC" finds the driver's own table.
            if (aliases[i].equalsIgnoreCase(alias)) {
                // Each call makes a new cursor, so two callers never share a position.
                return new PropertyDefinitions(tables[i].getProperties());
            }
        }
        return null;
    }
}
