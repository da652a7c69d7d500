package ValnoNia;

/**
 * The navigation properties of an entity set; nothing reads them.
 */
public class NavigationSet
{
}
