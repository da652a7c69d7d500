package ValnoNia;

/**************************************************************************************************
* Base of the ASN.1 types: a tag, DER encoding into and decoding from an Asn1Buffer
**/
abstract class Asn1Element {

	/** identifier octet of the element */
	int tag;

	public abstract void encode(Asn1Buffer ds) throws ComponentException;

	public abstract void decode(Asn1Buffer ds) throws ComponentException;

}
