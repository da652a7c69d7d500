package ValnoNia;

/**************************************************************************************************
* Defines a CHOICE of a certificate (SEQUENCE, 0x30) or an extended certificate ([0], 0xA0), kept as
* the DER of the chosen alternative
**/
class ExtendedCertificateOrCertificate extends Asn1Element {

	private byte[] der;

	public ExtendedCertificateOrCertificate() {
		// The tag defaults to SEQUENCE; decode overwrites it with whichever alternative tag was
		// read.
		tag = 0x30;
	}

	@Override
	public void encode(Asn1Buffer ds) throws ComponentException {
		// der is set only by decode, so encoding a fresh instance fails here.
		if (der == null) throw new ComponentException(222, "No certificate in ExtendedCertificateOrCertificate.");
		ds.write(der);
	}

	@Override
	public void decode(Asn1Buffer ds) throws ComponentException {
		int found = ds.peekTag();
		if (found != 0x30 && found != 0xA0)
			throw new ComponentException(222, "Type validation error in ExtendedCertificateOrCertificate.");
		der = ds.readElement();
		tag = found;
	}

}
