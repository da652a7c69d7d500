package ValnoNia;

/**
 * Checked error of the cipher, signer and provider classes.
 */
public class CryptoException extends Exception {
	/**
	 * Carries only a message; this constructor sets no cause.
	 */
	public CryptoException(String message) {
		super(message);
	}
}
