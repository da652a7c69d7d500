package ValnoNia;

/**
 * How the provider chain is built: CACHED keeps the metadata operations' results (CacheMetadata).
 */
public enum ProviderMode
{
    /**
     * Chosen when CacheMetadata is missing or false. No operation results are kept.
     */
    DIRECT,
    CACHED
}
