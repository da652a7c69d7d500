/*
 * Wraps the IDEA engine: it checks the 16-byte key and the block-sized IV, copies the IV into the
 * chaining state, and sets the engine's direction. processNextBlock lets the mode code transform
 * the work block.
 */
package ValnoNia;

import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Encrypting transform of the 64-bit block, 128-bit key cipher (IDEA) in the configured mode.
 */
class BlockEncryptor extends AbstractCipherMode {
	private final IDEAEngine engine = new IDEAEngine();

	BlockEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) throws CryptoException {
		this(key, iv, mode, padding, feedbackBits, true);
	}

	protected BlockEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits, boolean forward) throws CryptoException {
		super(key, 8, padding, mode, 128, 8);
		if (key == null || key.length != 16)
			throw new CryptoException("Specified key is not a valid size for this algorithm.");
		if (iv != null && iv.length != blockSize)
			throw new CryptoException("Specified initialization vector (IV) does not match the block size for this algorithm.");
		if (iv != null)
			System.arraycopy(iv, 0, this.iv, 0, blockSize);
		// Overrides the full-block feedback default; 8 selects the byte-wise OFB and CFB.
		feedbackSize = feedbackBits;
		// Passing false sets the engine to decrypt, as the decrypting subclass does for CBC, ECB
		// and CTS.
		engine.init(forward, new KeyParameter(key));
	}

	/** Transforms block[0..8) in place. */
	@Override
	protected void processNextBlock() {
		// The result overwrites the input block in place.
		engine.processBlock(block, 0, block, 0);
	}
}
