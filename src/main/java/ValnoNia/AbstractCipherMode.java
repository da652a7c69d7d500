/*
 * Implements ECB, CBC, OFB, 8-bit OFB, CFB, 8-bit CFB, CTR and CTS chaining on top of
 * processNextBlock, a subclass transform that rewrites the shared block buffer in place. doProcess
 * is the entry point. It checks bounds and sends byte-counter and mode 5 input straight to their
 * handlers. Other input is padded to a whole block when the padding setting asks for it, then
 * passed to processBlocks. The chained modes start from iv and copy their last register back into
 * it, and CTR also keeps its place in counterOffset, so consecutive calls continue one stream
 * instead of restarting.
 */
package ValnoNia;

/**
 * Block cipher modes built on a single-block transform supplied by subclasses.
 *
 */
abstract class AbstractCipherMode extends CipherEngine {
	
	protected AbstractCipherMode(byte[] keyBytes, int inputBlockSize, 
							    int paddingAlgorithm, int cipherMode, int keySize, int outputBlockSize) {
		super(keyBytes, inputBlockSize, paddingAlgorithm, cipherMode, keySize, outputBlockSize);
	}
	
	/** Encrypts blocks using ElectronicCodeBook mode algorithm */
	@Override
	protected void processEcb(byte[] sourceData, int sourceOffset, int sourceLength, 
                                     byte[] destinationData, int destinationOffset) throws Exception {
		// Each block is copied into the shared buffer, transformed in place and copied out, and
		// nothing carries over between blocks or calls. The loop moves whole blocks, so
		// sourceLength is expected to be a multiple of blockSize.
		int offset = sourceOffset;
		int length = sourceLength;
		int pos = destinationOffset;		
		
		while (length > 0) {
			System.arraycopy(sourceData, offset, block, 0, blockSize);
			offset += blockSize;
			
			processNextBlock();
			
			System.arraycopy(block, 0, destinationData, pos, blockSize);
			
			pos += blockSize;
			length -= blockSize;
		}
	}

	@Override
	protected void processCbc(byte[] sourceData, int sourceOffset, int sourceLength, 
							  byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;
		int length = sourceLength;
		int pos = destinationOffset;
		
		// Seeding the register with iv makes the first XOR chain against iv. Each later XOR chains
		// against the previous output block, which block still holds after it is copied out.
		System.arraycopy(iv, 0, block, 0, blockSize);
		
		while (length > 0) {
			for (int i = 0; i < blockSize; i++) {
				block[i] = (byte)(block[i] ^ sourceData[offset++]);
			}

			processNextBlock();

			System.arraycopy(block, 0, destinationData, pos, blockSize);
			
			pos += blockSize;
			length -= blockSize;
		}
		
		// Saving the last output block as iv lets the next call continue the chain.
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void processOfb(byte[] sourceData, int sourceOffset, int sourceLength, 
							  byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;
		
		// The register is encrypted again and again and never mixed with data, so the key stream
		// does not depend on the input. A final partial block uses only its leading key-stream
		// bytes.
		System.arraycopy(iv, 0, block, 0, blockSize);

		int tempLength = sourceLength;
		
		while (tempLength > 0) {
			processNextBlock();
			
			int numBytesRead = Math.min(tempLength, blockSize);
			for (int i=0; i<numBytesRead; i++) {
				destinationData[destinationOffset++]  = (byte)(block[i] ^ sourceData[offset++]);
				tempLength--;
			}
		}
		
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void processOfb8(byte[] sourceData, int sourceOffset, int sourceLength, 
							  byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;
		byte shiftBuffer[] = new byte[blockSize];
		
		System.arraycopy(iv, 0, block, 0, blockSize);

		int tempLength = sourceLength;
		
		while (tempLength > 0) {
			// The register is saved before encryption so it can be shifted left one byte, and the
			// first key-stream byte fills the last slot. For example, with blockSize 16, old bytes
			// 1..15 move to 0..14 and byte 15 takes the new key-stream byte.
			System.arraycopy(block, 0, shiftBuffer, 0, blockSize);
			processNextBlock();
			
			destinationData[destinationOffset++] = (byte)(block[0] ^ sourceData[offset++]);
			--tempLength;

			/* Shift bytes along. */
			block[blockSize-1] = block[0];
			System.arraycopy(shiftBuffer, 1, block, 0, (blockSize-1));
		}
		
		System.arraycopy(block, 0, iv, 0, blockSize);		
	}

	@Override
	protected void processCfb8(byte[] sourceData, int sourceOffset, int sourceLength, 
							  byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;
		byte shiftBuffer[] = new byte[blockSize];
		
        System.arraycopy(iv, 0, block, 0, blockSize);

        int tempLength = sourceLength;
        while (tempLength > 0) {
            System.arraycopy(block, 0, shiftBuffer, 0, blockSize);
            processNextBlock();
            
            byte b = (byte)(block[0] ^ sourceData[offset++]);
            
            // Unlike processOfb8, the output byte is fed back into the last position of the
            // register.
            block[blockSize-1] = b;
            destinationData[destinationOffset++] = b;
            --tempLength;
            /* Shift bytes along. */
            System.arraycopy(shiftBuffer, 1, block, 0, (blockSize-1));
        }
		
        System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void processCfb(byte[] sourceData, int sourceOffset, int sourceLength, 
							  byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;
		
		System.arraycopy(iv, 0, block, 0, blockSize);

		int tempLength = sourceLength;
		
		while (tempLength > 0) {
			processNextBlock();
			
			int numBytesRead = Math.min(tempLength, blockSize);
			for (int i=0; i<numBytesRead; i++) {
				// Each output byte replaces the key-stream byte it came from, so the next
				// encryption runs over the last output. After a partial final block, the register,
				// and so iv, mixes output bytes with unused key-stream bytes.
				byte b = (byte)(block[i] ^ sourceData[offset++]);
				destinationData[destinationOffset++] = b;
				block[i] = b;
				--tempLength;
			}
		}
		
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void processByteCounter(byte[] inBuffer, int offset, int length, byte[] outBuffer, int outputoffset) throws Exception {
		// The shared block is resized to the input length, so the whole input goes through
		// processNextBlock as one unit, and block keeps that size afterwards.
		if (block == null || block.length != length) {
			block = new byte[length];
		}
		
		System.arraycopy(inBuffer, offset, block, 0, length);
		
		processNextBlock();
		
		System.arraycopy(block, 0, outBuffer, outputoffset, length);
	}

	@Override
	protected byte[] processCts(byte[] sourceData, int sourceOffset, int sourceLength) throws Exception {
		int blockNumber = 0;

		byte[] result = new byte[sourceLength + tailLength];
		
		// processCbcBlocks returns how many bytes it wrote to result, and that count becomes the
		// length of the whole-block prefix copied into the returned array.
		int offset = processCbcBlocks(sourceData, sourceOffset, sourceLength, result, blockNumber);
		
		// This check runs after processCbcBlocks: the retained tail must cover more than one
		// block.
		if (tailLength <= blockSize)
			throw new Exception("CTS require the plaintext to be longer than one block.");

		byte[] ctBlock0 = new byte[blockSize];
		// The first tail block is encrypted first. Bytes of chainBuffer from tailLength on are
		// then zeroed, so the partial last block is zero-filled before its own CBC pass.
		processCbc(chainBuffer, 0, blockSize, ctBlock0, 0);
		for (int i = tailLength; i < chainBuffer.length; i++)
			chainBuffer[i] = 0; //here assume the padding is zero

		//process the chaining data.
		byte[] ctBlock1 = new byte[blockSize];
		processCbc(chainBuffer, blockSize, blockSize, ctBlock1, 0);

		//construct the result
		byte[] temp = new byte[offset + tailLength];
		System.arraycopy(result, 0, temp, 0, offset);
		//copy the chaining data to the result.
		System.arraycopy(ctBlock1, 0, temp, offset, ctBlock1.length);
		//copy the remaining data to the result.
		System.arraycopy(ctBlock0, 0, temp, offset + ctBlock1.length, tailLength - blockSize);

		return temp;
	}

	@Override
	protected void processCtr(byte[] sourceData, int sourceOffset, int sourceLength, 
									byte[] destinationData, int destinationOffset) throws Exception {
		int offset = sourceOffset;
		int tempLength = sourceLength;
		
		while (tempLength > 0) {
			// a new key stream block is produced whenever the previous one has been used up
			if (counterOffset == 0) {
				System.arraycopy(iv, 0, block, 0, blockSize);
				
				processNextBlock();
			}
			
			// counterOffset counts the used bytes of the current key-stream block, and position
			// counts those left. For example, with blockSize 16, counterOffset 10 and 20 bytes to
			// go, 6 remain; that is not more than 20, so they are used, iv is incremented and
			// counterOffset resets. The next pass encrypts a new block and uses 14 bytes, leaving
			// counterOffset 14.
			int offset2 = counterOffset;
			int position = blockSize - offset2;

			// When the bytes needed exactly equal those left, the else branch runs, so the counter
			// advances and the next call starts a fresh block.
			if (position > tempLength) {
				position = tempLength;
				counterOffset += position;
			} else {
				incrementCounter(iv);
				counterOffset = 0;
			}
			
			for (int i = offset2; i < offset2 + position; i++) {
				destinationData[destinationOffset++] = (byte)(block[i] ^ sourceData[offset++]);
			}
			
			tempLength -= position;
		}
	}
	
	/**
	 * Must transform the contents of block in place, because every mode reads its result back from
	 * there.
	 */
	protected abstract void processNextBlock() throws Exception;

	 /**
     * Processes the bytes from <code>source</code>, padding them as configured, and returns the result.
     *
     * @param source      The bytes to be passed to the engine.
     * @param sourceOffset       The offset into <code>source</code> to start at.
     * @param sourceLength        The length of the data to process from <code>source</code>.
     * @return The processed bytes.
	 * @throws Exception 
     */
    @Override
    public byte[] doProcess(byte[] source, int sourceOffset, int sourceLength) throws Exception {
		byte tempData[] = null;

		// For example, offset 10 with length 8 on a 16-byte array is rejected here.
		if ((sourceOffset + sourceLength) > source.length)
			throw new Exception("Offset and length combination goes beyond bounds of array.");

		if (byteCounterMode) {
			// will return directly here, no need to consider the padding
			tempData = new byte[sourceLength];

			processByteCounter(source, sourceOffset, sourceLength, tempData, 0);

			return tempData;
		}
		if (mode == 5) {
			tempData = processCts(source, sourceOffset, sourceLength);

			return tempData;
		}

		//padding check
		int dataByteResult = sourceLength % blockSize;

		// Mode 3 skips both the length check and padding. Modes 4 and 6 with padding 1 pass
		// through unpadded at any length.
		if (mode != 3) {
			if ((dataByteResult > 0) && (padding == 1) && (mode != 4) && (mode != 6))
				throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");

			// pad up to a whole block; an aligned length gets a full block of padding
			if (padding != 1) {
				// numPadBytes is between 1 and blockSize, so padding is always added here. With
				// blockSize 16, 20 bytes get 12 pad bytes for 32 in all, while 32 bytes get 16 for
				// 48.
				int numPadBytes = blockSize - dataByteResult;
				
				if (numPadBytes > 0) {
					int totalLength = sourceLength + numPadBytes;
					
					byte[] intermediateBuffer = new byte[totalLength];
					System.arraycopy(source, sourceOffset, intermediateBuffer, 0, sourceLength);

					byte padByte = 0;
					
					// Settings 2, 4 and 5 put the pad count in the pad bytes, and setting 3 pads
					// with zeros.
					switch (padding) {
						case 2:
						case 4:
						case 5:
							padByte = (byte)numPadBytes;
							break;
						case 3:
							padByte = 0;
							break;
						default:
							break;
					}
					
					byte[] rndBytes = null;
					if (padding == 5) {
						if (!CryptoConfig.allowDeprecated)
							throw new CodecException(702, "ISO10126 is deprecated.");
						
						rndBytes = RandomBytes.generate(blockSize);
					}
					
					// Under setting 4 every pad byte but the last becomes zero, and under setting
					// 5 a random byte picked by position modulo blockSize, so for both the last
					// byte holds the count.
					for (int i=sourceLength; i < sourceLength + numPadBytes; i++) {
						byte tpadByte = padByte;
						if (i < sourceLength + numPadBytes -1 ) {
							if (padding == 4)
								tpadByte = 0;
							if (padding == 5) 
								tpadByte = rndBytes[i % blockSize];
						} 
						intermediateBuffer[i] = tpadByte;
					}
					
					// The padded copy replaces the input, which is why the offset resets to 0.
					sourceLength += numPadBytes;
					sourceOffset = 0;
					source = intermediateBuffer;
				}
			}
		}

		// The output has the same length as the input after any padding.
		tempData = new byte[sourceLength];
		processBlocks(source, sourceOffset, sourceLength, tempData, 0);

		return tempData;
    }
}
