package ValnoNia;

/**
 * The default random source of a signer (random bytes come from CryptoUtil.randomBytes).
 */
class DefaultRandomSource implements RandomSource
{
	/**
	 * Holds no state; the constructor does nothing.
	 */
	public DefaultRandomSource()
	{
	}
}
