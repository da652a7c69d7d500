package ValnoNia;

import java.util.Arrays;

/**
 * Decrypting transform of BlockEncryptor's cipher: the inverse block transform in CBC, ECB and
 * CTS, the forward one in the keystream modes, and the decryptions the mode hooks do not hold.
 */
class BlockDecryptor extends BlockEncryptor {

	BlockDecryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) throws CryptoException {
		// Modes 1, 2 and 5 need the inverse block transform. The keystream modes encrypt their
		// feedback register when decrypting too, so the engine stays forward.
		super(key, iv, mode, padding, feedbackBits, mode != 1 && mode != 2 && mode != 5);
	}

	/** CBC decryption: each plain block is the inverse of its cipher block XOR the previous one. */
	@Override
	protected void processCbc(byte[] sourceData, int sourceOffset, int sourceLength,
							  byte[] destinationData, int destinationOffset) throws Exception {
		byte[] previous = new byte[blockSize];

		for (int offset = sourceOffset; offset < sourceOffset + sourceLength; offset += blockSize) {
			System.arraycopy(sourceData, offset, block, 0, blockSize);
			// processNextBlock overwrites block in place, so the cipher block is kept here to
			// chain into the next round.
			System.arraycopy(sourceData, offset, previous, 0, blockSize);

			processNextBlock();

			for (int i = 0; i < blockSize; i++)
				destinationData[destinationOffset++] = (byte)(block[i] ^ iv[i]);
			// iv ends as the last cipher block, so a later call continues the same chain.
			System.arraycopy(previous, 0, iv, 0, blockSize);
		}
	}

	/** Full-block CFB decryption: the cipher bytes, not the output, are fed back. */
	@Override
	protected void processCfb(byte[] sourceData, int sourceOffset, int sourceLength,
							  byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;

		System.arraycopy(iv, 0, block, 0, blockSize);

		int tempLength = sourceLength;
		while (tempLength > 0) {
			processNextBlock();

			int numBytesRead = Math.min(tempLength, blockSize);
			for (int i = 0; i < numBytesRead; i++) {
				byte c = sourceData[offset++];
				destinationData[destinationOffset++] = (byte)(block[i] ^ c);
				// The cipher byte replaces the keystream byte, so the next round encrypts the
				// previous cipher block.
				block[i] = c;
				--tempLength;
			}
		}

		// The register is kept in iv so the next call continues the stream.
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	/** 8-bit CFB decryption: the cipher byte is shifted into the register. */
	@Override
	protected void processCfb8(byte[] sourceData, int sourceOffset, int sourceLength,
							  byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;
		byte shiftBuffer[] = new byte[blockSize];

		System.arraycopy(iv, 0, block, 0, blockSize);

		for (int tempLength = sourceLength; tempLength > 0; --tempLength) {
			// The register is saved before processNextBlock overwrites it, because the shift needs
			// its old contents.
			System.arraycopy(block, 0, shiftBuffer, 0, blockSize);
			processNextBlock();

			byte c = sourceData[offset++];
			destinationData[destinationOffset++] = (byte)(block[0] ^ c);

			// Shifts the register left one byte and puts the cipher byte at its end.
			block[blockSize-1] = c;
			System.arraycopy(shiftBuffer, 1, block, 0, (blockSize-1));
		}

		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	/** Ciphertext stealing (CBC-CS3) decryption. */
	@Override
	protected byte[] processCts(byte[] sourceData, int sourceOffset, int sourceLength) throws Exception {
		byte[] result = new byte[sourceLength];

		// Leaves the last two blocks in chainBuffer. For example, 20 bytes with 8-byte blocks
		// gives 8 bytes here and a tail of 12.
		int offset = processCbcBlocks(sourceData, sourceOffset, sourceLength, result, 0);

		if (tailLength <= blockSize)
			throw new Exception("CTS require the ciphertext to be longer than one block.");

		// The length of the final partial block, 1 to blockSize bytes; 4 in the 20-byte example.
		int last = tailLength - blockSize;

		// The first tail block decrypts to the previous cipher block XOR the zero-padded last plain
		// block, which also gives back the stolen bytes of the previous cipher block.
		System.arraycopy(chainBuffer, 0, block, 0, blockSize);
		processNextBlock();

		byte[] previous = new byte[blockSize];
		// Rebuilds the full last cipher block from its short cipher bytes and the stolen bytes
		// just recovered.
		System.arraycopy(chainBuffer, blockSize, previous, 0, last);
		System.arraycopy(block, last, previous, last, blockSize - last);
		for (int i = 0; i < last; i++)
			result[offset + blockSize + i] = (byte)(block[i] ^ previous[i]);

		// Decrypting the rebuilt block and XORing it with the earlier cipher block gives the
		// second-to-last plain block.
		System.arraycopy(previous, 0, block, 0, blockSize);
		processNextBlock();
		for (int i = 0; i < blockSize; i++)
			result[offset + i] = (byte)(block[i] ^ iv[i]);

		// iv takes the first tail cipher block, as CBC would leave it.
		System.arraycopy(chainBuffer, 0, iv, 0, blockSize);
		return result;
	}

	/** Decrypts the range and strips the PKCS7, ANSI X9.23 or ISO10126 padding; zero padding is kept. */
	@Override
	public byte[] doProcess(byte[] source, int sourceOffset, int sourceLength) throws Exception {
		if ((sourceOffset + sourceLength) > source.length)
			throw new Exception("Offset and length combination goes beyond bounds of array.");

		// The byte counter mode and mode 5 are handled by the base doProcess.
		if (byteCounterMode || mode == 5)
			return super.doProcess(source, sourceOffset, sourceLength);

		// Padded ciphertext is whole blocks; unpadded ciphertext is too except in modes 3, 4 and 6.
		if ((sourceLength % blockSize > 0) && (mode != 3) && (padding != 1 || (mode != 4 && mode != 6)))
			throw new Exception("Length of the data to decrypt is invalid.");

		byte[] tempData = new byte[sourceLength];
		processBlocks(source, sourceOffset, sourceLength, tempData, 0);

		// Mode 3 never strips padding, and padding types other than 2, 4 and 5 come back exactly
		// as decrypted.
		if (mode == 3 || (padding != 2 && padding != 4 && padding != 5))
			return tempData;

		// Empty input yields 0 and so the padding error. The count comes from the last byte alone:
		// 0x03 drops three bytes.
		int numPadBytes = sourceLength == 0 ? 0 : tempData[sourceLength - 1] & 0xff;
		if (numPadBytes < 1 || numPadBytes > blockSize)
			throw new Exception("Padding is invalid and cannot be removed.");

		return Arrays.copyOf(tempData, sourceLength - numPadBytes);
	}
}
