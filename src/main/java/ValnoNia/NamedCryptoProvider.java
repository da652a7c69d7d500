package ValnoNia;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/**
 * A crypto provider backed by the installed JDK security provider of the given name.
 */
class NamedCryptoProvider extends SoftwareCryptoProvider
{
    private final Provider provider;

    public NamedCryptoProvider (String name) throws CryptoException
    {
        // An unknown name fails here, so provider is never null afterwards.
        provider = Security.getProvider (name);
        if (provider == null)
            throw new CryptoException ("Security provider " + name + " is not installed.");
    }

    public String getName ()
    {
        return provider.getName ();
    }

    /** The algorithm names of the provider's services. */
    public List listNames () throws CryptoException
    {
        // One entry per service, so an algorithm offered by several service types appears more
        // than once.
        List names = new ArrayList ();
        for (Provider.Service service : provider.getServices ())
            names.add (service.getAlgorithm ());
        return names;
    }
}
