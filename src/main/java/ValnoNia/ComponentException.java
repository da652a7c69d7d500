package ValnoNia;

/**
 * Error of a component: a code and a message.
 */
public class ComponentException extends RuntimeException {
	private final int code;

	public ComponentException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The message, or the class's simple name when the message is null.
	 */
	public static String describe(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
	}
}
