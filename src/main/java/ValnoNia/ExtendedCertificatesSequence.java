/*
 * Encodes a SET whose elements must all be ExtendedCertificateOrCertificate objects: each one is
 * encoded in turn into a scratch buffer, which is then wrapped with the SET tag and written to the
 * output in one piece.
 */
package ValnoNia;

/**************************************************************************************************
* Defines a SET of extended certificates or certificates
**/
class ExtendedCertificatesSequence extends Asn1Set {

	// == Constructor ==============================================================================

	public ExtendedCertificatesSequence() {
		// constructed SET tag
		tag = 49;
	}

	// == Overrides ================================================================================

	@Override
	public void encode(Asn1Buffer ds) throws ComponentException {
		Asn1Buffer temp = new Asn1Buffer();
		
		for (int i = 0; i < elements.size(); i++) {
			// Only ExtendedCertificateOrCertificate elements belong to the SET.
			if (!(elements.get(i) instanceof ExtendedCertificateOrCertificate)) throw new ComponentException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
			((ExtendedCertificateOrCertificate)elements.get(i)).encode(temp);
		}

		// The output is written only after every element passes the type check, so a rejected
		// element leaves ds untouched.
		temp.wrap(tag);
		ds.write(temp.toByteArray());
	}

	@Override
	protected Asn1Element newElement() {
		return new ExtendedCertificateOrCertificate();
	}

}
