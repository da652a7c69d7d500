package ValnoNia;

/**
 * Marks a query of the catalog service's ServiceCollection.
 */
public class CatalogServiceEntity
{
}
