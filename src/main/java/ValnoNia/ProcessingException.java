/*
 * Unchecked error carrying a numeric code next to its message; the wrapping constructor copies the
 * code of a ProcessingException or ComponentException cause and uses 0 for any other.
 */
package ValnoNia;

/**
 * Error of a processing component: a code and a message.
 */
public class ProcessingException extends RuntimeException {
	private final int code;

	public ProcessingException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ProcessingException(Exception cause) {
		super(ComponentException.describe(cause), cause);
		this.code = cause instanceof ProcessingException ? ((ProcessingException) cause).getCode()
				: cause instanceof ComponentException ? ((ComponentException) cause).getCode() : 0;
	}

	public int getCode() {
		return code;
	}
}
