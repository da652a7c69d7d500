/*
 * Default CryptoProvider that reports no names and refuses every open request with a
 * CryptoException naming the item and the provider. Callers therefore learn that each lookup
 * failed instead of receiving null.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in crypto provider, active by default; it names no algorithms and opens nothing itself.
 */
class SoftwareCryptoProvider extends CryptoProvider
{
    public String getName ()
    {
        return "Default Crypto Provider";
    }

    public List listNames () throws CryptoException
    {
        // A fresh empty list on each call, so a caller that adds to it changes nothing here.
        return new ArrayList ();
    }

    public CryptoKey openKey (String name) throws CryptoException
    {
        // For openKey("k1") the message reads "Key k1 is not available from Default Crypto
        // Provider."; a null name appears as "null".
        throw new CryptoException ("Key " + name + " is not available from " + getName () + ".");
    }

    public CertificateHandle openCertificate (String name) throws CryptoException
    {
        throw new CryptoException ("Certificate " + name + " is not available from " + getName () + ".");
    }

    public KeyStoreHandle openStore (String name) throws CryptoException
    {
        throw new CryptoException ("Store " + name + " is not available from " + getName () + ".");
    }

    public SignatureEngine openSignature (String name) throws CryptoException
    {
        throw new CryptoException ("Signature " + name + " is not available from " + getName () + ".");
    }

    public CipherEngine openCipher (String name) throws CryptoException
    {
        throw new CryptoException ("Cipher " + name + " is not available from " + getName () + ".");
    }
}
