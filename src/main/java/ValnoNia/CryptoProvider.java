package ValnoNia;

import java.util.List;

/**
 * Base class of the cryptography providers and holder of the active one.
 */
abstract class CryptoProvider
{
    /**
     * Sets the active provider to the type 2 or the type 1 implementation.
     *
     * @param enabled true for provider type 2, false for provider type 1
     */
    public static void setFips (boolean enabled)
    {
        // true selects type 2 (FipsCryptoProvider) and false selects type 1, which createProvider
        // maps to SoftwareCryptoProvider.
        setProvider (CryptoProvider
                .createProvider (enabled ? 2 : 1));
    }

    /**
     * True if the active provider is the type 2 implementation.
     *
     * @return true if in use.
     */
    public static boolean isFips ()
    {
        return defaultProvider instanceof FipsCryptoProvider;
    }

    /**
     * Set the active cryptography provider.
     *
     * @param object object representing a cryptography provider or a string with the provider name.
     */
    public static void setProvider (Object object)
    {
        // Objects of any other type are ignored and leave the active provider unchanged.
        if (object instanceof CryptoProvider)
            defaultProvider = (CryptoProvider) object;

        else if (object instanceof String)
        {
            String name = (String) object;
            // A null or empty name, or the default provider name compared ignoring case, selects
            // SoftwareCryptoProvider.
            if (name == null || name.length () == 0 || StringUtil.equalsIgnoreCase (name, "/n software Default Crypto Provider"))
                defaultProvider = new SoftwareCryptoProvider ();
            else
                try
                {
                    defaultProvider = new NamedCryptoProvider (name);
                }
                catch (Exception ce)
                {
                    // Creation failures are rethrown with code 202 and the cause's message.
                    throw new ToolkitException (ce, 202, "Could not set default crypto provider: "
                            + ToolkitException.messageOf (ce));
                }
        }
    }

    /**
     * Returns the active cryptography provider.
     *
     * @return currently active provider.
     */
    public static CryptoProvider getProvider ()
    {
        return defaultProvider;
    }


    /**
     * Return a cryptography provider.
     *
     * @param type provider type.
     * @return the appropriate provider.
     */
    public static CryptoProvider createProvider (int type)
    {
        // Type 2 gives FipsCryptoProvider, type 3 ExternalCryptoProvider, and any other value
        // SoftwareCryptoProvider.
        if (2 == type)
            return new FipsCryptoProvider ();
        else if (3 == type)
            return new ExternalCryptoProvider ();
        return new SoftwareCryptoProvider ();
    }

    /**
     * Check if the given name is a part of the listed names.
     *
     * @param names listed names.
     * @param name name to match.
     */
    private boolean containsName (List names, String name) {
        for (int i=0; i < names.size (); i++)
            if (NameMatcher.matches (name, (String)names.get (i)))
                return true;

        return false;
    }

    /**
     * Check if the given name is valid.
     *
     * @param name name to test.
     * @return true if recognized.
     */
    public boolean hasName (String name)
    {
        try
        {
            // Any failure while listing or matching names counts as not recognised.
            return containsName (listNames (), name);
        }
        catch (Exception ce)
        {
            return false;
        }
    }

    public abstract String getName ();

    public abstract List listNames () throws CryptoException;

    public abstract CryptoKey openKey (String name) throws CryptoException;

    public abstract CertificateHandle openCertificate (String name) throws CryptoException;

    public abstract KeyStoreHandle openStore (String name) throws CryptoException;

    public abstract SignatureEngine openSignature (String name) throws CryptoException;

    public abstract CipherEngine openCipher (String name) throws CryptoException;

    /**
     * Static default, so the active provider is shared by every caller until setProvider or
     * setFips replaces it.
     */
    private static CryptoProvider defaultProvider = new SoftwareCryptoProvider ();
}
