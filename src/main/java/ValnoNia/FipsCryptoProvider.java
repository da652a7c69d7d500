package ValnoNia;

/**
 * The crypto provider selected by CryptoProvider.setFips(true).
 */
class FipsCryptoProvider extends SoftwareCryptoProvider
{
}
