package ValnoNia;

/**
 * Source of random bytes for keys, IVs and padding.
 */
final class RandomBytes {
	private RandomBytes() {
	}

	/**
	 * Returns count random bytes.
	 */
	static byte[] generate(int count) {
		return CryptoUtil.randomBytes(count);
	}
}
