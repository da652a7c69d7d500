/*
 * Callbacks an S/MIME processor uses to report errors, recipient details, certificates with their
 * raw bytes and leveled log messages.
 */
package ValnoNia;

/**
 * Events of the S/MIME processor.
 */
public interface SmimeListener {

	void error(int code, String message);

	void recipientInfo(String recipientEmail, String recipientSubject, String recipientFrom, String recipientTo);

	void certificate(String headers, String certDetails, String recipEmail, byte[] certData);

	void log(int level, String message, String category);
}
