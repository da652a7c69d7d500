package ValnoNia;

/**
 * Base of the block cipher engines: key, work block, IV and chaining state, and the mode hooks.
 */
abstract class CipherEngine implements CipherTransform {
	protected byte[] key;
	protected int keySize;
	protected byte[] block;
	protected int blockSize;
	protected int outputBlockSize;
	protected byte[] iv;
	protected int padding;
	protected int mode;
	protected int tailLength;
	protected int counterOffset;
	protected byte[] chainBuffer;
	protected boolean byteCounterMode;
	/** Feedback size in bits for modes 3 and 4; 8 selects the byte-wise variants. */
	protected int feedbackSize;

	/** Block sizes are in bytes, the key size in bits. */
	protected CipherEngine(byte[] keyBytes, int inputBlockSize, int paddingAlgorithm, int cipherMode, int keySize, int outputBlockSize) {
		// The key is copied, so later changes to the caller's array do not reach the engine.
		this.key = keyBytes == null ? null : keyBytes.clone();
		this.keySize = keySize;
		this.blockSize = inputBlockSize;
		this.outputBlockSize = outputBlockSize;
		this.padding = paddingAlgorithm;
		this.mode = cipherMode;
		this.block = new byte[inputBlockSize];
		this.iv = new byte[inputBlockSize];
		// Holds the CTS tail, which is at most two blocks.
		this.chainBuffer = new byte[2 * inputBlockSize];
		// Defaults to a full block, e.g. 64 bits for 8-byte blocks.
		this.feedbackSize = inputBlockSize * 8;
	}

	protected abstract void processEcb(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract void processCbc(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract void processOfb(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract void processOfb8(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract void processCfb8(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract void processCfb(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract void processByteCounter(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract void processCtr(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception;

	protected abstract byte[] processCts(byte[] src, int srcOff, int len) throws Exception;

	@Override
	public abstract byte[] doProcess(byte[] src, int srcOff, int len) throws Exception;

	/**
	 * Runs the hook that does the work of the configured mode; a feedback size of 8 bits selects
	 * the byte-wise OFB and CFB.
	 */
	protected void processBlocks(byte[] src, int srcOff, int len, byte[] dst, int dstOff) throws Exception {
		// Only modes 1, 2, 3, 4 and 6 are dispatched. Mode 5 and the byte counter mode reach the
		// error here.
		switch (mode) {
			case 1:
				processCbc(src, srcOff, len, dst, dstOff);
				break;
			case 2:
				processEcb(src, srcOff, len, dst, dstOff);
				break;
			case 3:
				if (feedbackSize == 8)
					processOfb8(src, srcOff, len, dst, dstOff);
				else
					processOfb(src, srcOff, len, dst, dstOff);
				break;
			case 4:
				if (feedbackSize == 8)
					processCfb8(src, srcOff, len, dst, dstOff);
				else
					processCfb(src, srcOff, len, dst, dstOff);
				break;
			case 6:
				processCtr(src, srcOff, len, dst, dstOff);
				break;
			default:
				throw new Exception("Unsupported cipher mode " + mode + ".");
		}
	}

	/**
	 * Chains all but the last two (possibly partial) blocks through processCbc into
	 * <code>dst</code>, keeps the rest in chainBuffer and its length in tailLength, and returns the
	 * number of bytes written.
	 */
	protected int processCbcBlocks(byte[] src, int srcOff, int len, byte[] dst, int blockNumber) throws Exception {
		// A partial last block plus one full block. For 8-byte blocks: 20 gives 12, 16 gives 16
		// with no head, 24 gives 16 with a head of 8.
		tailLength = len <= blockSize ? len : (len - 1) % blockSize + 1 + blockSize;
		int head = len - tailLength;
		if (head > 0)
			processCbc(src, srcOff, head, dst, blockNumber * blockSize);
		System.arraycopy(src, srcOff + head, chainBuffer, 0, tailLength);
		return head;
	}

	/** Adds one to a big-endian counter, carrying into the higher bytes. */
	protected static void incrementCounter(byte[] counter) {
		// A counter of all 0xFF bytes wraps to all zeros.
		for (int i = counter.length - 1; i >= 0; i--) {
			// A byte wraps from 0xFF to 0, and that zero means the carry goes on to the next byte.
			if (++counter[i] != 0)
				break;
		}
	}
}
