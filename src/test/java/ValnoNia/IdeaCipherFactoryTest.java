/*
 * Runs the cipher factory with a 16-byte key, an 8-byte IV and 8-byte blocks through its
 * encryptors and decryptors. Known answers are fixed for several mode, padding and feedback
 * settings, and every mode and padding pair must round-trip. Chaining must carry across calls on
 * one transform, generated keys and IVs must have the legal sizes, and bad sizes and inputs must
 * be refused. Settings are written straight into the factory's mode, padding and feedbackSize
 * fields. The static CryptoConfig.allowDeprecated switch is shared state that one test turns on
 * and must turn off again.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/** AesCipherFactory (IDEA, 64-bit block) through its encryptors and decryptors. */
class IdeaCipherFactoryTest {
	private static final HexFormat HEX = HexFormat.of();
	private static final byte[] KEY = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
	private static final byte[] IV = HEX.parseHex("f0f1f2f3f4f5f6f7");

	/**
	 * Fills the array with 0, 1, 2 up to n - 1, so each known answer starts from the same
	 * predictable plaintext.
	 */
	private static byte[] input(int n) {
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++)
			data[i] = (byte) i;
		return data;
	}

	/**
	 * Builds a factory from the three settings by assigning its public fields directly.
	 */
	private static AesCipherFactory factory(int mode, int padding, int feedback) {
		AesCipherFactory f = new AesCipherFactory();
		f.mode = mode;
		f.padding = padding;
		f.feedbackSize = feedback;
		return f;
	}

	// mode, padding, feedback, input length, expected output
	private static final Object[][] KNOWN = {
		{2, 1, 64, 24, "864c9d7d208a0e65e416be10fd748d5ed57ffe144c1a3ec5"},
		{1, 1, 64, 24, "1bf0308126ead3ebb1a1a9eda5c25b71af7361cb7246cd71"},
		{1, 2, 64, 21, "1bf0308126ead3ebb1a1a9eda5c25b71ff0cff03f54b0d28"},
		{5, 1, 64, 21, "1bf0308126ead3ebf4b26ffe60b8cf49b1a1a9eda5"},
		{3, 1, 64, 21, "44aec303d501fae591d3c20f68b0cd1434f677e1c6"},
		{4, 1, 64, 21, "44aec303d501fae5dfed452619706e628bc65154da"},
		{3, 1, 8, 21, "44c4ffb999e8f5a2fc08650c61bd15211b28fb6c26"},
		{4, 1, 8, 21, "44c4a40df9720dd359f54a558faec7823e6281251e"},
		{6, 1, 64, 21, "44aec303d501fae5f93bb194309172f3911f180674"},
	};

	@Test
	void everyModeGivesTheKnownAnswerAndDecryptsBack() throws Exception {
		for (Object[] k : KNOWN) {
			AesCipherFactory f = factory((int) k[0], (int) k[1], (int) k[2]);
			byte[] plain = input((int) k[3]);
			// The output length follows the row. 24 input bytes stay 24 bytes. 21 input bytes
			// become 24 bytes in the row with padding 2, the next multiple of 8 (48 hex digits),
			// and stay 21 bytes in every other row.
			byte[] cipher = f.createEncryptor(KEY, IV).doProcess(plain, 0, plain.length);
			String what = "mode " + k[0] + " padding " + k[1] + " feedback " + k[2];
			assertEquals(k[4], HEX.formatHex(cipher), what);
			// A new decryptor with the same key and IV must undo the encryption exactly, down to
			// the original length.
			assertArrayEquals(plain, f.createDecryptor(KEY, IV).doProcess(cipher, 0, cipher.length), what);
		}
	}

	@Test
	void singleBlockTransformIsIdea() throws Exception {
		byte[] key = HEX.parseHex("00010002000300040005000600070008");
		// A null IV and an 8-byte input give exactly one block, so this checks the block transform
		// on its own against a single known value.
		byte[] out = factory(2, 1, 64).createEncryptor(key, null).doProcess(HEX.parseHex("0000000100020003"), 0, 8);
		assertEquals("11fbed2b01986de5", HEX.formatHex(out));
	}

	@Test
	void everyPaddingRoundTripsInEveryMode() throws Exception {
		// Padding 5 is refused unless this static switch is on. The finally block switches it off
		// so that later tests still see the refusal.
		CryptoConfig.allowDeprecated = true;
		try {
			for (int mode = 1; mode <= 6; mode++)
				for (int padding = 1; padding <= 5; padding++)
					for (int n : new int[] {16, 21}) {
						// The loop skips 21-byte inputs for padding 1 in modes 1 and 2, so those
						// pairs are run only with a whole-block length.
						if (padding == 1 && n % 8 != 0 && mode <= 2)
							continue;
						AesCipherFactory f = factory(mode, padding, 64);
						byte[] plain = input(n);
						byte[] cipher = f.createEncryptor(KEY, IV).doProcess(plain, 0, n);
						byte[] back = f.createDecryptor(KEY, IV).doProcess(cipher, 0, cipher.length);
						String what = "mode " + mode + " padding " + padding + " length " + n;
						// With padding 3 outside modes 3 and 5, the decrypted output only has to
						// be a multiple of 8 long. Every other pair must give back exactly n
						// bytes.
						if (padding == 3 && mode != 3 && mode != 5)
							assertEquals(0, back.length % 8, what);
						else
							assertEquals(n, back.length, what);
						// copyOf trims or extends to n bytes, so for n = 21 with padding 3 any
						// bytes past the 21st are ignored in the comparison.
						assertArrayEquals(plain, java.util.Arrays.copyOf(back, n), what);
					}
		} finally {
			CryptoConfig.allowDeprecated = false;
		}
	}

	@Test
	void chainingContinuesAcrossCalls() throws Exception {
		// For these four modes, an 8-byte call followed by a 16-byte call on one transform must
		// equal a single 24-byte call. Each transform must therefore carry its chaining state from
		// one call to the next.
		for (int mode : new int[] {1, 3, 4, 6}) {
			AesCipherFactory f = factory(mode, 1, 64);
			byte[] plain = input(24);
			byte[] whole = f.createEncryptor(KEY, IV).doProcess(plain, 0, 24);
			CipherTransform enc = f.createEncryptor(KEY, IV);
			CipherTransform dec = f.createDecryptor(KEY, IV);
			byte[] first = enc.doProcess(plain, 0, 8);
			byte[] rest = enc.doProcess(plain, 8, 16);
			assertEquals(HEX.formatHex(whole), HEX.formatHex(first) + HEX.formatHex(rest), "mode " + mode);
			// The decryptor is split the same way, to check that its state carries over too.
			assertArrayEquals(input(8), dec.doProcess(whole, 0, 8), "mode " + mode);
			assertArrayEquals(java.util.Arrays.copyOfRange(plain, 8, 24), dec.doProcess(whole, 8, 16), "mode " + mode);
		}
	}

	@Test
	void generatedKeysAndIVsHaveTheLegalSizes() throws Exception {
		AesCipherFactory f = new AesCipherFactory();
		f.generateKey();
		f.generateIV();
		// Generated material must be a 16-byte key and an 8-byte IV, and a default factory must
		// round-trip 32 bytes with no change in length.
		assertEquals(16, f.getKey().length);
		assertEquals(8, f.getIV().length);
		byte[] plain = input(32);
		byte[] cipher = f.createEncryptor(f.getKey(), f.getIV()).doProcess(plain, 0, 32);
		assertArrayEquals(plain, f.createDecryptor(f.getKey(), f.getIV()).doProcess(cipher, 0, 32));
	}

	@Test
	void badSizesAndInputsAreRefused() throws Exception {
		AesCipherFactory f = new AesCipherFactory();
		// A 24-byte key and a 16-byte IV are refused when set. Wrong key sizes are refused again
		// when a transform is created.
		assertThrows(CryptoException.class, () -> f.setKey(new byte[24]));
		assertThrows(CryptoException.class, () -> f.setIV(new byte[16]));
		assertThrows(CryptoException.class, () -> f.createEncryptor(new byte[8], IV));
		assertThrows(CryptoException.class, () -> f.createDecryptor(new byte[32], IV));
		// CBC without padding needs whole blocks, both ways
		assertThrows(Exception.class, () -> f.createEncryptor(KEY, IV).doProcess(input(21), 0, 21));
		assertThrows(Exception.class, () -> f.createDecryptor(KEY, IV).doProcess(input(21), 0, 21));
		// Offset 4 plus count 8 runs past the end of the 8-byte array, so this call must fail too.
		assertThrows(Exception.class, () -> f.createEncryptor(KEY, IV).doProcess(input(8), 4, 8));
		// CTS needs more than one block
		AesCipherFactory cts = factory(5, 1, 64);
		assertThrows(Exception.class, () -> cts.createEncryptor(KEY, IV).doProcess(input(8), 0, 8));
		assertThrows(Exception.class, () -> cts.createDecryptor(KEY, IV).doProcess(input(8), 0, 8));
		// ISO10126 padding is deprecated until allowed
		CodecException e = assertThrows(CodecException.class,
				() -> factory(1, 5, 64).createEncryptor(KEY, IV).doProcess(input(21), 0, 21));
		assertEquals(702, e.getCode());
	}
}
