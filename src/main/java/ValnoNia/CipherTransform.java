package ValnoNia;

/**
 * A configured encryptor or decryptor: transforms a range of bytes in one call.
 */
public interface CipherTransform {
	/**
	 * Transforms sourceLength bytes starting at sourceOffset and returns the result.
	 */
	byte[] doProcess(byte[] source, int sourceOffset, int sourceLength) throws Exception;
}
