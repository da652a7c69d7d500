package ValnoNia;

/**
 * Error of the crypto toolkit: a code, a message and the cause.
 */
public class ToolkitException extends RuntimeException {
	private final int code;

	public ToolkitException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static String messageOf(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
	}
}
