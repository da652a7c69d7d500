package ValnoNia;

/**
 * Base class of Extension; nothing in the code tells more of it than that it can be made.
 */
class ExtensionBase
{
}
