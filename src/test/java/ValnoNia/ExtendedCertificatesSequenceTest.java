/*
 * Checks ExtendedCertificatesSequence, which encodes and decodes a SET OF
 * ExtendedCertificateOrCertificate in DER through Asn1Buffer. Elements are built by decoding DER
 * into ExtendedCertificateOrCertificate, and the encoded set is read back both by Bouncy Castle's
 * ASN.1 reader and by the class's own decode, which has to reproduce identical bytes. Malformed
 * content is refused with ComponentException code 222.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.util.Date;
import java.util.HexFormat;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.jupiter.api.Test;

/** ExtendedCertificatesSequence: a SET OF ExtendedCertificateOrCertificate as DER. */
class ExtendedCertificatesSequenceTest {
	private static final HexFormat HEX = HexFormat.of();

	/**
	 * Builds a certificate that is valid only in structure: the public key is a bare INTEGER and
	 * the signature is 40 zero bytes, because only the encoding matters here.
	 */
	private static byte[] certificate(String cn, long serial) throws Exception {
		AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa_with_sha1);
		V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
		gen.setSerialNumber(new ASN1Integer(serial));
		gen.setSignature(alg);
		gen.setIssuer(new X500Name("CN=" + cn));
		gen.setSubject(new X500Name("CN=" + cn));
		gen.setStartDate(new Time(new Date(0)));
		gen.setEndDate(new Time(new Date(1000L * 86400 * 365 * 40)));
		gen.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa),
				new ASN1Integer(BigInteger.valueOf(serial * 977))));
		TBSCertificate tbs = gen.generateTBSCertificate();
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(alg);
		v.add(new DERBitString(new byte[40]));
		return new DERSequence(v).getEncoded("DER");
	}

	private static ExtendedCertificateOrCertificate element(byte[] der) {
		ExtendedCertificateOrCertificate e = new ExtendedCertificateOrCertificate();
		e.decode(new Asn1Buffer(der));
		return e;
	}

	private static byte[] encode(ExtendedCertificatesSequence set) {
		Asn1Buffer out = new Asn1Buffer();
		set.encode(out);
		return out.toByteArray();
	}

	@Test
	void twoCertificatesAreReadBackByAnotherAsn1Reader() throws Exception {
		byte[] first = certificate("first", 1);
		byte[] second = certificate("second", 2);
		ExtendedCertificatesSequence set = new ExtendedCertificatesSequence();
		set.add(element(first));
		set.add(element(second));
		byte[] der = encode(set);

		try (ASN1InputStream in = new ASN1InputStream(der)) {
			// The outer element is a SET holding both certificates in the order they were added,
			// and nothing follows it.
			ASN1Set read = (ASN1Set) in.readObject();
			assertEquals(2, read.size());
			ASN1Encodable[] certs = read.toArray();
			assertEquals(new X500Name("CN=first"), Certificate.getInstance(certs[0]).getSubject());
			assertEquals(BigInteger.valueOf(2), Certificate.getInstance(certs[1]).getSerialNumber().getValue());
			assertNull(in.readObject());
		}

		ExtendedCertificatesSequence back = new ExtendedCertificatesSequence();
		back.decode(new Asn1Buffer(der));
		assertEquals(2, back.elements.size());
		// Decoding and then encoding again yields the same bytes, so nothing in either certificate
		// is lost or reordered.
		assertArrayEquals(der, encode(back));
	}

	@Test
	void shortAndLongLengths() {
		ExtendedCertificatesSequence set = new ExtendedCertificatesSequence();
		// Each element is a SEQUENCE holding INTEGER 1 or 2, five bytes each, so the set's 10-byte
		// content fits the short length form 31 0a.
		set.add(element(HEX.parseHex("3003020101")));
		set.add(element(HEX.parseHex("3003020102")));
		assertEquals("310a30030201013003020102", HEX.formatHex(encode(set)));

		// A [0]-tagged element with the long-form length 81 c5 (197) fills 3 + 197 = 200 bytes,
		// and since 200 is above 127 the set's own length becomes 81 c8.
		byte[] big = new byte[200];
		big[0] = (byte) 0xA0;
		big[1] = (byte) 0x81;
		big[2] = (byte) 197;
		ExtendedCertificatesSequence extended = new ExtendedCertificatesSequence();
		extended.add(element(big));
		assertEquals("3181c8a081c5", HEX.formatHex(encode(extended), 0, 6));
	}

	@Test
	void wrongElementsAreRefused() {
		ExtendedCertificatesSequence set = new ExtendedCertificatesSequence();
		// A set placed as an element is neither a certificate nor an extended certificate, so
		// encoding refuses it.
		set.elements.add(new ExtendedCertificatesSequence());
		assertEquals(222, assertThrows(ComponentException.class, () -> encode(set)).getCode());
		// A bare INTEGER is refused as an element while it is being decoded.
		assertEquals(222, assertThrows(ComponentException.class,
				() -> element(HEX.parseHex("020101"))).getCode());
		// This set announces 5 content bytes but holds only 3, so decoding stops with the same
		// code.
		assertEquals(222, assertThrows(ComponentException.class,
				() -> new ExtendedCertificatesSequence().decode(new Asn1Buffer(HEX.parseHex("3105300302")))).getCode());
	}
}
