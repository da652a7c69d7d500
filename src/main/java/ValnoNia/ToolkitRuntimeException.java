package ValnoNia;

/**
 * Unchecked wrapper of a ToolkitException.
 */
public class ToolkitRuntimeException extends RuntimeException {

	public ToolkitRuntimeException(ToolkitException cause) {
		super(cause.getMessage(), cause);
	}
}
