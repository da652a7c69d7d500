package ValnoNia;

/**
 * Unchecked wrapper of a ProcessingException.
 */
public class ProcessingRuntimeException extends RuntimeException {

	public ProcessingRuntimeException(ProcessingException cause) {
		// Message and cause come from the wrapped exception, so both report the same text.
		super(cause.getMessage(), cause);
	}
}
