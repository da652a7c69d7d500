package ValnoNia;

/**
 * A certificate opened from a crypto provider.
 */
interface CertificateHandle {
}
