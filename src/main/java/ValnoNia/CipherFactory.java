/*
 * Holds a symmetric cipher's key, IV, mode settings and legal sizes, and checks the keys and IVs
 * it is given against those sizes, while subclasses build the transforms and generate missing
 * values. The setters store copies and the getters return copies, so a caller does not hold the
 * stored arrays. A getter with nothing stored first calls the subclass generator, which must fill
 * the field.
 */
package ValnoNia;

/**
 * Base of the symmetric cipher factories: legal sizes, the mode settings, the key and the IV.
 * Sizes are in bits.
 */
public abstract class CipherFactory {
	protected KeySizes[] legalKeySizes;
	protected KeySizes[] legalBlockSizes;
	protected int blockSize;
	protected int feedbackSize;
	protected int keySize;
	protected int mode;
	protected int padding;
	protected byte[] key;
	protected byte[] iv;

	public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIV() throws CryptoException;

	public void setKey(byte[] key) throws CryptoException {
		if (key == null)
			throw new NullParameterException("key");
		// The key's bit length must fall in one of the legal ranges, e.g. a 16-byte key is checked
		// as 128 bits; a null legalKeySizes accepts any length.
		if (!isLegal(key.length * 8, legalKeySizes))
			throw new CryptoException("Specified key is not a valid size for this algorithm.");
		this.key = key.clone();
		keySize = key.length * 8;
	}

	public void setIV(byte[] iv) throws CryptoException {
		if (iv == null)
			throw new NullParameterException("iv");
		// The IV must be exactly one block, e.g. a 128-bit block needs a 16-byte IV.
		if (iv.length * 8 != blockSize)
			throw new CryptoException("Specified initialization vector (IV) does not match the block size for this algorithm.");
		this.iv = iv.clone();
	}

	public byte[] getKey() throws CryptoException {
		if (key == null)
			generateKey();
		return key.clone();
	}

	public byte[] getIV() throws CryptoException {
		if (iv == null)
			generateIV();
		return iv.clone();
	}

	private static boolean isLegal(int bits, KeySizes[] sizes) {
		if (sizes == null)
			return true;
		for (KeySizes size : sizes)
			if (size.contains(bits))
				return true;
		return false;
	}
}
