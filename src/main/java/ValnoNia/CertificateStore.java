package ValnoNia;

/**
 * The store certificates are taken from.
 */
public class CertificateStore {
}
