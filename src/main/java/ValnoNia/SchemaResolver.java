package ValnoNia;

/**
 * Gives the catalog that GatewayConnection.getFields reads.
 */
public class SchemaResolver
{
    public static String resolveSchema(GatewayConnection connection, PropertyStore store)
    {
        // The store is not consulted. Only the connection's catalog name counts.
        return connection.getCatalogName();
    }
}
