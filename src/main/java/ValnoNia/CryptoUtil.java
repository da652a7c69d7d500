package ValnoNia;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Byte helpers of the crypto classes: random bytes, unsigned integers and DER signatures.
 */
final class CryptoUtil
{
	/**
	 * One generator shared by all callers.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private CryptoUtil()
	{
	}

	static byte[] randomBytes(int count)
	{
		byte[] bytes = new byte[count];
		RANDOM.nextBytes(bytes);
		return bytes;
	}

	/** The magnitude of a non-negative value, without the sign byte BigInteger may add. */
	static byte[] toUnsignedBytes(BigInteger value)
	{
		byte[] bytes = value.toByteArray();
		// toByteArray adds a 0x00 when the top bit is set, e.g. 255 gives {0x00, 0xFF} and this
		// returns {0xFF}. Zero stays {0x00}.
		if (bytes.length > 1 && bytes[0] == 0)
		{
			byte[] temp = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, temp, 0, temp.length);
			return temp;
		}
		return bytes;
	}

	/** DER SEQUENCE of the two unsigned values as INTEGERs (short-form lengths). */
	static byte[] encodeDerSignature(byte[] r, byte[] s)
	{
		byte[] derR = derInteger(r);
		byte[] derS = derInteger(s);
		byte[] sig = new byte[2 + derR.length + derS.length];
		sig[0] = 0x30;
		// Lengths are single bytes, so both INTEGERs together must stay below 128 bytes.
		sig[1] = (byte) (derR.length + derS.length);
		System.arraycopy(derR, 0, sig, 2, derR.length);
		System.arraycopy(derS, 0, sig, 2 + derR.length, derS.length);
		return sig;
	}

	private static byte[] derInteger(byte[] value)
	{
		// A leading 1 bit would read as negative, so a zero byte is prepended: {0x80} becomes 02
		// 02 00 80. value must not be empty.
		int pad = (value[0] & 0x80) != 0 ? 1 : 0;
		byte[] der = new byte[2 + pad + value.length];
		der[0] = 0x02;
		der[1] = (byte) (pad + value.length);
		System.arraycopy(value, 0, der, 2 + pad, value.length);
		return der;
	}
}
