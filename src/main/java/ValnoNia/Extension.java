package ValnoNia;

/**
 * Adds no members of its own; all behaviour comes from xo.
 */
class Extension extends xo {
}
