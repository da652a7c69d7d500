package ValnoNia;

/**
 * Error of an encoder or cipher mode: a code and a message.
 */
public class CodecException extends Exception {
	private final int code;

	public CodecException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
