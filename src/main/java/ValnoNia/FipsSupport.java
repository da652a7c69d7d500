package ValnoNia;

/**
 * What FIPS mode allows.
 */
final class FipsSupport {

	/**
	 * The private constructor keeps the class from being instantiated outside itself.
	 */
	private FipsSupport() {
	}

	// Triple DES is withdrawn for encryption under FIPS 140-3.
	static boolean isTripleDesAllowed() {
		return false;
	}
}
