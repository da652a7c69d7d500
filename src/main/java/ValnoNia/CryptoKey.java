package ValnoNia;

/**
 * A key opened from a crypto provider.
 */
interface CryptoKey {
}
