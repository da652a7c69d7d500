package ValnoNia;

/**
 * Receives the recipients and certificates met while a message is processed.
 */
public interface CertificateValidationListener {

	void fireRecipientInfo(String recipientEmail, String recipientSubject, String recipientFrom, String recipientTo);

	void fireCertificate(String headers, String certDetails, String recipEmail, byte[] certData);
}
