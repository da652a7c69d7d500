package ValnoNia;

/**
 * Base of the signature algorithms: the legal key sizes and the current key size, in bits.
 */
public abstract class SignerBase implements SignatureEngine
{
	/**
	 * Both fields are left for subclasses to set; the constructor sets neither.
	 */
	protected KeySizes[] legalKeySizes;
	protected int keySize;

	public SignerBase()
	{
	}
}
