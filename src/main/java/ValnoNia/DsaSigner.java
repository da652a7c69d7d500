package ValnoNia;

import java.math.BigInteger;

/**
 * DsaSigner implements the DSA Digital Signature Algorithm.
 */
public class DsaSigner extends SignerBase
{
	/**
	 * TWO_POW_160 and the fields state, random and spare are only set here or in reset.
	 */
	private static final BigInteger	TWO			= BigInteger.valueOf(2);
	private static final BigInteger	TWO_POW_160	= TWO.pow(160);

	private int						state		= 0;
	private RandomSource			random		= new DefaultRandomSource();
	private BigInteger				prime		= null;
	private BigInteger				order		= null;
	private BigInteger				generator	= null;
	private BigInteger				publicKey	= null;
	private BigInteger				privateKey	= null;
	private BigInteger				spare		= null;
	private int						signatureFormat = 0;

	public DsaSigner()
	{
		super();
		// Key sizes from 512 to 4096 bits in steps of 64; the default is 1024.
		legalKeySizes = new KeySizes[] { new KeySizes(512, 4096, 64) };
		keySize = 1024;
	}

	/**
	 * Sets the format of signatures which this signer will generate:
	 * 0 for concatenated values, 1 for ASN.1.
	 * @param format
	 *            The signature format.
	 */
	public void setSignatureFormat(int format)
	{
		signatureFormat = format;
	}

	/**
	 * Create a signature for rgbHash. rgbHash must be the result of a
	 * cryptographic hash function.
	 * @param rgbHash
	 *            The hash to be signed.
	 * @return byte[] The encoded signature.
	 * @exception CryptoException
	 *                If the parameters or the private key are not set.
	 * @see verify(byte[], byte[])
	 */
	public byte[] sign(byte[] rgbHash) throws CryptoException
	{
		if (rgbHash == null)
			throw new NullParameterException("rgbHash");

		if (generator == null)
			throw new CryptoException("DSA parameters not set.");

		if (privateKey == null)
			throw new CryptoException("Cannot sign without a private key.");

		// Select k from 0 < k < order, uniformly at random.
		int byteCount = order.bitLength() / 8;
		byte[] work = null;
		BigInteger bigH, k, s;
		// k is drawn again until 0 < k < order, so it is never zero or out of range.
		for (;;)
		{
			work = CryptoUtil.randomBytes(byteCount);
			k = new BigInteger(1, work);

			if ((!k.equals(BigInteger.ZERO)) && (k.compareTo(order) < 0))
				break;
		}

		// Let r = (g^k mod p) mod q.
		// Let s = (h + x*r)k^-1 mod q
		bigH = leftmostBits(rgbHash);
		// This computes h + x*r, where r = (g^k mod p) mod q; the hash is not reduced mod q first.
		bigH = bigH.add(privateKey.multiply(generator.modPow(k, prime).mod(order)));
		s = bigH.multiply(k.modInverse(order)).mod(order);

		byte[] rgbSigR = CryptoUtil.toUnsignedBytes(generator.modPow(k, prime).mod(order)); // r
		byte[] rgbSigS = CryptoUtil.toUnsignedBytes(s);

		// Output the encoded signature based on the selected SignatureFormat.
		if (!((rgbSigR.length == byteCount) && (rgbSigS.length == byteCount)))
		{
			// try again with a new k when r or s is not of the expected length
			return sign(rgbHash);
		}

		byte[] rgbSig = null;

		if (signatureFormat == 0) // Concatenated
		{
			int rLen = rgbSigR.length;
			int sLen = rgbSigS.length;

			rgbSig = new byte[rLen + sLen];
			System.arraycopy(rgbSigR, 0, rgbSig, 0, rLen);
			System.arraycopy(rgbSigS, 0, rgbSig, rLen, sLen);
		}
		else if (signatureFormat == 1) // ASN.1/BER
		{
			rgbSig = CryptoUtil.encodeDerSignature(rgbSigR, rgbSigS);
		}
		else
			throw new CryptoException("Unknown signature format");

		// Return the signature.
		return rgbSig;
	}

	/**
	 * Sets the signer's signing and verification parameters.
	 * @param oParameters
	 *            A DsaParameters structure containing the parameters.
	 * @exception CryptoException
	 *                If the parameters are invalid.
	 */
	public void setParameters(DsaParameters oParameters) throws CryptoException
	{
		BigInteger bigP = null;
		BigInteger bigQ = null;
		// p and q are rejected when their low 32 bits are zero, and a key (either y or x) must be
		// present.
		if ((oParameters.p != null) && ((bigP = new BigInteger(1, oParameters.p)).intValue() != 0)
				&& (oParameters.q != null) && ((bigQ = new BigInteger(1, oParameters.q)).intValue() != 0)
				&& (oParameters.g != null)
				&& (oParameters.y != null || oParameters.x != null))
		{
			// keySize follows the bit length of the given p, not the default.
			keySize = bigP.bitLength();
			prime = bigP;
			order = bigQ;
			generator = new BigInteger(1, oParameters.g);

			if (oParameters.y != null)
				publicKey = new BigInteger(1, oParameters.y);

			if (oParameters.x != null)
				privateKey = new BigInteger(1, oParameters.x);

			// y = g^x mod p when only the private key is given, so such a signer can verify.
			if (oParameters.y == null)
				publicKey = generator.modPow(privateKey, prime);
		}
		else
			throw new CryptoException("Specified DSA parameters are invalid.");
	}

	/**
	 * Create a signature for rgbHash as above, after checking that the hash
	 * algorithm is one supported for DSA.
	 * @param rgbHash
	 *            The hash to be signed.
	 * @param hashAlg
	 *            The hashing algorithm that produced the hash.
	 * @return byte[] The encoded signature.
	 * @exception CryptoException
	 *                If the hash algorithm is not supported, or as for sign(byte[]).
	 * @see verify(byte[], byte[])
	 */
	public byte[] sign(byte[] rgbHash, String hashAlg) throws CryptoException
	{
		if (rgbHash == null)
			throw new NullParameterException("rgbHash");

		// Both names and OIDs are accepted; matching is case-sensitive.
		if (hashAlg == null
				|| !(hashAlg.equals("SHA1") || hashAlg.equals("1.3.14.3.2.26")
					|| hashAlg.equals("SHA256") || hashAlg.equals("2.16.840.1.101.3.4.2.1")
					|| hashAlg.equals("SHA384") || hashAlg.equals("2.16.840.1.101.3.4.2.2")
					|| hashAlg.equals("SHA512") || hashAlg.equals("2.16.840.1.101.3.4.2.3")
					|| hashAlg.equals("SHA224") || hashAlg.equals("2.16.840.1.101.3.4.2.4") || hashAlg
					.equals("RIPEMD160")))
			throw new CryptoException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");

		return sign(rgbHash);
	}

	/**
	 * Verify that the signature is generated from the hashed message rgbHash. If
	 * rgbHash is not the hash of the message, the output is false.
	 * @param rgbHash
	 *            The hash of the message.
	 * @param hashAlg
	 *            The hashing algorithm that produced the hash.
	 * @param rgbSignature
	 *            The signature to be verified.
	 * @return boolean Returns true if the signature is valid for the given
	 *         message, and false otherwise.
	 * @exception CryptoException
	 *                If the hash algorithm is not supported or the parameters are not set.
	 * @see verify(byte[], byte[])
	 */
	public boolean verify(byte[] rgbHash, String hashAlg, byte[] rgbSignature)
			throws CryptoException
	{
		if (rgbHash == null)
			throw new NullParameterException("rgbHash");

		if (hashAlg == null
				|| !(hashAlg.equals("SHA1") || hashAlg.equals("1.3.14.3.2.26")
					|| hashAlg.equals("SHA256") || hashAlg.equals("2.16.840.1.101.3.4.2.1")
					|| hashAlg.equals("SHA384") || hashAlg.equals("2.16.840.1.101.3.4.2.2")
					|| hashAlg.equals("SHA512") || hashAlg.equals("2.16.840.1.101.3.4.2.3")
					|| hashAlg.equals("SHA224") || hashAlg.equals("2.16.840.1.101.3.4.2.4") || hashAlg
					.equals("RIPEMD160")))
			throw new CryptoException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");

		return verify(rgbHash, rgbSignature);
	}

	/**
	 * Verify that the signature is generated from the hashed message rgbHash. If
	 * rgbHash is not the hash of the message, the output is false.
	 * @param rgbHash
	 *            The hash of the message.
	 * @param rgbSignature
	 *            The signature to be verified.
	 * @return boolean Returns true if the signature is valid for the given
	 *         message, and false otherwise.
	 * @exception CryptoException
	 *                If the parameters are not set.
	 * @see sign(byte[])
	 */
	public boolean verify(byte[] rgbHash, byte[] rgbSignature)
			throws CryptoException
	{
		if (rgbHash == null)
			throw new NullParameterException("rgbHash");

		if (rgbSignature == null)
			throw new NullParameterException("rgbSignature");

		if (generator == null)
			throw new CryptoException("DSA parameters not set.");

		// Verify the signature is an acceptable size (r and s together are longer than q)
		if (rgbSignature.length < order.bitLength() / 8)
			return false;

		// Divide the signature
		BigInteger sigR = null;
		BigInteger sigS = null;
		byte[] bSigR, bSigS;

		if (isDerSequence(rgbSignature)) // packed format?
		{
			// The DER lengths are read as single bytes, so only short-form lengths are handled.
			int nSeqLen = rgbSignature[1];
			int i = 3; // skip the marker of r
			int nLen = rgbSignature[i++];
			if (nLen <= 0 || nLen > rgbSignature.length - i)
				return false;
			bSigR = new byte[nLen];
			System.arraycopy(rgbSignature, i, bSigR, 0, bSigR.length);

			i += nLen + 1; // skip marker and get length of next
			if (i >= rgbSignature.length)
				return false;
			nLen = rgbSignature[i++];
			if (nLen <= 0 || nLen > rgbSignature.length - i)
				return false;
			bSigS = new byte[nLen];
			System.arraycopy(rgbSignature, i, bSigS, 0, bSigS.length);

			// The sequence length must equal the two integers plus their four tag and length
			// bytes.
			if (nSeqLen != (bSigR.length + bSigS.length + 4))
				return false; // something's wrong
		}
		else
		// concat bytes
		{
			bSigR = new byte[rgbSignature.length / 2];
			System.arraycopy(rgbSignature, 0, bSigR, 0, bSigR.length);

			int nLen = rgbSignature.length - bSigR.length;
			if (nLen <= 0)
				return false;
			bSigS = new byte[nLen];
			System.arraycopy(rgbSignature, bSigR.length, bSigS, 0,
					rgbSignature.length - bSigR.length);
		}
		sigR = new BigInteger(1, bSigR);
		sigS = new BigInteger(1, bSigS);

		// The signature is rejected unless 0 < sigR < q and 0 < sigS < q.
		if (BigInteger.ZERO.compareTo(sigR) < 0 && order.compareTo(sigR) > 0)
		{
			if (BigInteger.ZERO.compareTo(sigS) < 0 && order.compareTo(sigS) > 0)
			{
				// Let w = sigS^-1 mod q.
				// Let u1 = sigS^-1 * H(m) mod q
				// and u2 = (sigR * w) mod q.
				// Let v = ((g^u1 * y^u2) mod p) mod q.
				BigInteger bigHash = leftmostBits(rgbHash);
				BigInteger trueW = sigS.modInverse(order); // w=s-1 mod q
				BigInteger bigU1 = bigHash.multiply(trueW).mod(order);
				BigInteger bigU2 = sigR.multiply(trueW).mod(order);

				// v = ((g^u1 * y^u2) mod p) mod q.
				BigInteger bigVPrime = generator.modPow(bigU1, prime).multiply(
						publicKey.modPow(bigU2, prime)).mod(prime).mod(order);

				// If v != r,
				// then the signature is rejected.
				if (bigVPrime.equals(sigR))
					return true;
			}
		}
		return false;
	}

	/**
	 * Reset the signer, discarding the random source, the parameters and the keys.
	 */
	public void reset()
	{
		state = 0;
		random = new DefaultRandomSource();
		prime = null;
		order = null;
		generator = null;
		publicKey = null;
		privateKey = null;
		spare = null;
	}

	/**
	 * The hash as an integer of its leftmost bits, at most as many as q has (FIPS 186-3, 4.6).
	 */
	private BigInteger leftmostBits(byte[] rgbHash)
	{
		BigInteger h = new BigInteger(1, rgbHash);
		int excess = rgbHash.length * 8 - order.bitLength();
		return excess > 0 ? h.shiftRight(excess) : h;
	}

	private static boolean isDerSequence(byte[] sig)
	{
		// Only the tags and that the lengths fit are checked; the content is validated in verify.
		if (sig == null || sig.length < 6)
			return false;

		int i = 0;
		// 0x30 is the DER SEQUENCE tag, and 0x02 is INTEGER.
		if (sig[i++] != 0x30)
			return false;

		int len = (sig[i] & 0xff);
		if (i + len > sig.length)
			return false;
		i++;

		if (sig[i++] != 0x02)
			return false;

		len = (sig[i++] & 0xff);
		i += len;
		if (i >= sig.length)
			return false;

		if (sig[i++] != 0x02)
			return false;

		len = (sig[i] & 0xff);
		return i + len < sig.length;
	}
}
