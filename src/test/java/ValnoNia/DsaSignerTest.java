/*
 * Cross-checks DsaSigner, which signs and verifies a hash the caller computes, against the JDK's
 * DSA over the same message. Keys come from the JDK, and their p, q, g, x and optionally y are
 * copied into DsaParameters as unsigned bytes. Format 1 gives DER signatures the JDK reads
 * directly, while format 0 gives r||s, which toDer converts before the JDK sees it.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;

import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.junit.jupiter.api.Test;

/** DsaSigner against the JDK's DSA, in both signature formats. */
class DsaSignerTest {
	private static final byte[] MESSAGE = "DSA over a hash the caller supplies".getBytes(StandardCharsets.UTF_8);

	private static KeyPair keys(int bits) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
		if (bits == 2048) {
			// published 2048/256 parameters, so no slow parameter generation
			org.bouncycastle.crypto.params.DSAParameters p = CryptoServicesRegistrar.getSizedProperty(
					CryptoServicesRegistrar.Property.DSA_DEFAULT_PARAMS, 2048);
			g.initialize(new DSAParameterSpec(p.getP(), p.getQ(), p.getG()));
		} else
			g.initialize(bits);
		return g.generateKeyPair();
	}

	private static DsaSigner signer(KeyPair kp, boolean withPublic, int format) throws CryptoException {
		DSAParams params = ((DSAPublicKey) kp.getPublic()).getParams();
		DsaParameters p = new DsaParameters();
		p.p = CryptoUtil.toUnsignedBytes(params.getP());
		p.q = CryptoUtil.toUnsignedBytes(params.getQ());
		p.g = CryptoUtil.toUnsignedBytes(params.getG());
		p.x = CryptoUtil.toUnsignedBytes(((DSAPrivateKey) kp.getPrivate()).getX());
		if (withPublic)
			p.y = CryptoUtil.toUnsignedBytes(((DSAPublicKey) kp.getPublic()).getY());
		DsaSigner s = new DsaSigner();
		s.setParameters(p);
		s.setSignatureFormat(format);
		return s;
	}

	private static byte[] toDer(byte[] rs) {
		// r and s each fill half of the fixed-width r||s, and new BigInteger(1, ...) reads each
		// half as a positive value before it is re-encoded as a DER integer.
		int half = rs.length / 2;
		return CryptoUtil.encodeDerSignature(
				CryptoUtil.toUnsignedBytes(new BigInteger(1, java.util.Arrays.copyOf(rs, half))),
				CryptoUtil.toUnsignedBytes(new BigInteger(1, java.util.Arrays.copyOfRange(rs, half, rs.length))));
	}

	private static void check(KeyPair kp, String digest, String alg, String jdkAlg) throws Exception {
		byte[] hash = MessageDigest.getInstance(digest).digest(MESSAGE);
		byte[] changed = hash.clone();
		// Flipping one bit of the hash must make verification fail.
		changed[0] ^= 1;
		Signature verifier = Signature.getInstance(jdkAlg);

		// the JDK's signature verifies here
		Signature jdk = Signature.getInstance(jdkAlg);
		jdk.initSign(kp.getPrivate());
		jdk.update(MESSAGE);
		byte[] jdkSig = jdk.sign();
		assertTrue(signer(kp, true, 1).verify(hash, alg, jdkSig), jdkAlg);
		assertFalse(signer(kp, true, 1).verify(changed, alg, jdkSig), jdkAlg);

		// format 1 (DER) verifies in the JDK
		byte[] der = signer(kp, true, 1).sign(hash, alg);
		verifier.initVerify(kp.getPublic());
		verifier.update(MESSAGE);
		assertTrue(verifier.verify(der), jdkAlg);

		// format 0 (r||s) verifies here and, as DER, in the JDK
		DsaSigner s = signer(kp, true, 0);
		byte[] rs = s.sign(hash, alg);
		// r||s pads each value to q's byte length: 20 bytes each for a 160-bit q (40 in all), and
		// 32 each for the 256-bit q.
		int q = ((DSAPublicKey) kp.getPublic()).getParams().getQ().bitLength() / 8;
		assertEquals(2 * q, rs.length);
		assertTrue(s.verify(hash, alg, rs), jdkAlg);
		assertFalse(s.verify(changed, alg, rs), jdkAlg);
		verifier.initVerify(kp.getPublic());
		verifier.update(MESSAGE);
		assertTrue(verifier.verify(toDer(rs)), jdkAlg);
	}

	@Test
	void sha1With1024BitKey() throws Exception {
		check(keys(1024), "SHA-1", "SHA1", "SHA1withDSA");
	}

	@Test
	void sha256With2048BitKey() throws Exception {
		check(keys(2048), "SHA-256", "SHA256", "SHA256withDSA");
	}

	@Test
	void hashLongerThanQIsTruncated() throws Exception {
		// SHA-256 with a 160-bit q: r||s split at half the signature, hash cut to q's length
		check(keys(1024), "SHA-256", "2.16.840.1.101.3.4.2.1", "SHA256withDSA");
		// a hash longer than the whole r||s signature
		check(keys(1024), "SHA-384", "SHA384", "SHA384withDSA");
	}

	@Test
	void signerWithOnlyThePrivateKeyVerifies() throws Exception {
		// y is never set, yet the signer still verifies its own signature.
		DsaSigner s = signer(keys(1024), false, 0);
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(MESSAGE);
		assertTrue(s.verify(hash, s.sign(hash)));
	}

	@Test
	void refusals() throws Exception {
		DsaSigner s = signer(keys(1024), true, 0);
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(MESSAGE);
		// Names are matched exactly here: lower-case sha1 is refused though SHA1 is accepted, and
		// MD5 is not taken at all.
		assertThrows(CryptoException.class, () -> s.sign(hash, "sha1"));
		assertThrows(CryptoException.class, () -> s.sign(hash, "MD5"));
		assertThrows(CryptoException.class, () -> s.verify(hash, "SHA-1", new byte[40]));
		assertThrows(NullParameterException.class, () -> s.sign(null));
		// Format 2 is accepted when set and refused only when signing.
		s.setSignatureFormat(2);
		assertThrows(CryptoException.class, () -> s.sign(hash));
		// Empty parameters are refused when set, and a signer that was never given parameters
		// refuses to sign.
		assertThrows(CryptoException.class, () -> new DsaSigner().setParameters(new DsaParameters()));
		DsaSigner unset = new DsaSigner();
		assertThrows(CryptoException.class, () -> unset.sign(hash));
	}
}
