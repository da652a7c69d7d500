package ValnoNia;

/**
 * A source of random values for a signer.
 */
interface RandomSource {
}
