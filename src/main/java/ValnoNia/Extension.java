package ValnoNia;

/**
 * Adds no members of its own; all behaviour comes from ExtensionBase.
 */
class Extension extends ExtensionBase {
}
