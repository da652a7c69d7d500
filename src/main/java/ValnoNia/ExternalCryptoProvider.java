package ValnoNia;

/**
 * The crypto provider of type 3 (CryptoProvider.createProvider).
 */
class ExternalCryptoProvider extends SoftwareCryptoProvider
{
}
