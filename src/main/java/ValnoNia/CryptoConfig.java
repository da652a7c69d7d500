package ValnoNia;

/**
 * Global switches of the crypto classes.
 */
final class CryptoConfig {
	/** Allows deprecated algorithms such as ISO10126 padding; off by default. */
	static boolean allowDeprecated = false;

	/**
	 * Not instantiable; only the static switch is used.
	 */
	private CryptoConfig() {
	}
}
