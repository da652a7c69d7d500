/*
 * Checks the deflate path against the JDK's Inflater and, for encrypted output, against zip4j
 * reading a hand-built archive. Data goes from deflateInput through the engine to DeflaterOutput,
 * and a ZipPasswordCipher set in the public encryptor field transforms what writeEncrypted passes
 * on. The last three tests drive BufferedCipherState's bit buffer through a subclass whose
 * processBlock produces nothing, so only buffered bits and the sync marker reach the output.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DeflaterStream with its RawDeflateEngine, DeflaterOutput and ZipPasswordCipher; BufferedCipherState's bit output. */
class DeflaterStreamTest {
	private static final byte[] PASSWORD = "secret".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Mixes a ramp with a shift so the bytes repeat enough to compress but are not constant; index
	 * 3 gives 7, and index 64 gives 149 ^ 1 = 148.
	 */
	private static byte[] data(int n) {
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++)
			data[i] = (byte) ((i * 7 / 3) ^ (i >> 6));
		return data;
	}

	private static byte[] inflate(byte[] raw, int expected) throws Exception {
		// true selects raw deflate with no zlib header, which is what DeflaterOutput receives.
		Inflater inflater = new Inflater(true);
		inflater.setInput(raw);
		// The extra room lets surplus output show up as a length mismatch rather than being cut
		// off.
		byte[] out = new byte[expected + 16];
		int n = inflater.inflate(out);
		inflater.end();
		return java.util.Arrays.copyOf(out, n);
	}

	@Test
	void deflatedOutputInflatesBack() throws Exception {
		byte[] data = data(5000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterStream ds = new DeflaterStream(new DeflaterOutput(out));
		ds.setLevel(9);
		ds.deflateInput(data, 0, data.length);
		ds.finish();
		assertTrue(out.size() < data.length);
		assertArrayEquals(data, inflate(out.toByteArray(), data.length));
	}

	@Test
	void finishDeflateEndsWithTheSyncMarkerAndTheStreamGoesOn() throws Exception {
		byte[] data = data(3000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterStream ds = new DeflaterStream(new DeflaterOutput(out));
		ds.deflateInput(data, 0, 1000);
		ds.finishDeflate();
		byte[] flushed = out.toByteArray();
		// These four bytes are the LEN and NLEN of the empty stored block that ends a sync flush,
		// after which everything written so far inflates on its own.
		assertEquals("0000ffff", HexFormat.of().formatHex(flushed, flushed.length - 4, flushed.length));
		assertArrayEquals(java.util.Arrays.copyOf(data, 1000), inflate(flushed, 1000));

		// The stream goes on after the flush, and the whole output still inflates to all 3000
		// bytes, so finishDeflate did not end the deflate stream.
		ds.deflateInput(data, 1000, 2000);
		ds.finish();
		assertArrayEquals(data, inflate(out.toByteArray(), data.length));
	}

	@Test
	void zipPasswordCipherKnownAnswer() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterStream ds = new DeflaterStream(new DeflaterOutput(out));
		ds.encryptor = new ZipPasswordCipher(PASSWORD);
		// A fixed password and fixed input give fixed ciphertext, so any change to the key
		// schedule or the byte transform changes this hex.
		ds.writeEncrypted(HexFormat.of().parseHex("000102030405060708090a0b0c0d0e0f"), 16);
		assertEquals("c888c2bf0de3a403f41532d21e9c679a", HexFormat.of().formatHex(out.toByteArray()));
	}

	@Test
	void encryptedEntryReadsBackWithAnotherZipImplementation(@TempDir Path dir) throws Exception {
		byte[] data = data(5000);
		CRC32 crc = new CRC32();
		crc.update(data);

		// entry data: the 12-byte encryption header (last byte = CRC high byte), then the deflated data
		ByteArrayOutputStream entry = new ByteArrayOutputStream();
		DeflaterStream ds = new DeflaterStream(new DeflaterOutput(entry));
		ds.encryptor = new ZipPasswordCipher(PASSWORD);
		byte[] header = CryptoUtil.randomBytes(12);
		header[11] = (byte) (crc.getValue() >>> 24);
		ds.writeEncrypted(header, 12);
		ds.deflateInput(data, 0, data.length);
		ds.finish();
		byte[] body = entry.toByteArray();

		byte[] name = "data.bin".getBytes(StandardCharsets.US_ASCII);
		// ZIP header fields are little-endian, and 200 spare bytes hold the three headers and both
		// copies of the name.
		ByteBuffer zip = ByteBuffer.allocate(body.length + 200).order(ByteOrder.LITTLE_ENDIAN);
		// Flag 1 marks the entry as encrypted and method 8 is deflate; the compressed size is the
		// whole body, including the 12-byte encryption header.
		zip.putInt(0x04034b50).putShort((short) 20).putShort((short) 1).putShort((short) 8).putInt(0x21000000)
				.putInt((int) crc.getValue()).putInt(body.length).putInt(data.length)
				.putShort((short) name.length).putShort((short) 0).put(name).put(body);
		int central = zip.position();
		zip.putInt(0x02014b50).putShort((short) 20).putShort((short) 20).putShort((short) 1).putShort((short) 8)
				.putInt(0x21000000).putInt((int) crc.getValue()).putInt(body.length).putInt(data.length)
				.putShort((short) name.length).putShort((short) 0).putShort((short) 0).putShort((short) 0)
				.putShort((short) 0).putInt(0).putInt(0).put(name);
		int end = zip.position();
		// The end record counts one entry on this disk and in total, then gives the central
		// directory's size and its offset from the start of the file.
		zip.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 1).putShort((short) 1)
				.putInt(end - central).putInt(central).putShort((short) 0);
		Path file = dir.resolve("entry.zip");
		Files.write(file, java.util.Arrays.copyOf(zip.array(), zip.position()));

		try (ZipFile zf = new ZipFile(file.toFile(), "secret".toCharArray())) {
			FileHeader fh = zf.getFileHeader("data.bin");
			assertTrue(fh.isEncrypted());
			try (InputStream in = zf.getInputStream(fh)) {
				assertArrayEquals(data, in.readAllBytes());
			}
		}
	}

	private static BufferedCipherState state() {
		BufferedCipherState s = new BufferedCipherState() {
			@Override
			public int processBlock(byte[] out, int outOff, int inLen) {
				return 0;
			}
		};
		s.bits = new BitOutputBuffer();
		return s;
	}

	@Test
	void bitOutputAndSyncMarker() {
		BufferedCipherState s = state();
		// Bits are packed low bit first: 5 fills bits 0 to 2 and the 1 lands in bit 3, giving
		// 0b1101 = 0x0d once flushBits pads to a whole byte.
		s.bits.writeBits(5, 3);
		s.bits.writeBits(1, 1);
		s.bits.flushBits();
		byte[] out = new byte[8];
		assertEquals(1, s.updateBytes(out, 0, 8));
		assertEquals(0x0d, out[0]);
		assertEquals(1, s.processedCount);

		s.bits.writeBits(1, 1);
		// The one pending bit comes out as 0x01, followed by the four marker bytes, five in all.
		assertEquals(5, s.doFinal(out, 0, 8));
		assertEquals("010000ffff", HexFormat.of().formatHex(out, 0, 5));
	}

	@Test
	void resetDropsPendingBits() {
		BufferedCipherState s = state();
		s.bits.writeBits(6, 3);
		// Had the 6 survived the reset, the later 1 would sit at bit 3 and the first byte would
		// read 0x0e instead of 0x01.
		s.reset();
		s.bits.writeBits(1, 1);
		byte[] out = new byte[8];
		assertEquals(5, s.doFinal(out, 0, 8));
		assertEquals("010000ffff", HexFormat.of().formatHex(out, 0, 5));
	}

	@Test
	void readByteStopsAtTheInputLimit() {
		BufferedCipherState s = state();
		// output still pending must not let the read run past the range
		s.bits.writeBits(0xffff, 16);
		// Offset 1 and length 3 expose only 1, 2 and 3, so the 9s on either side must never be
		// returned.
		s.setInput(new byte[] {9, 1, 2, 3, 9}, 1, 3);
		assertEquals(1, s.readByte());
		assertEquals(2, s.readByte());
		assertEquals(3, s.readByte());
		assertEquals(-1, s.readByte());
	}
}
