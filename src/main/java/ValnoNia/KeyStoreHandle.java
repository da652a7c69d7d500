package ValnoNia;

/**
 * A key or certificate store opened from a crypto provider.
 */
interface KeyStoreHandle {
}
