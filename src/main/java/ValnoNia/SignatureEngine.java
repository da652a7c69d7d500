package ValnoNia;

/**
 * A signature algorithm opened from a crypto provider.
 */
interface SignatureEngine {
}
