package ValnoNia;

// Unchecked wrapper of a driver failure (a StreamException)
public class StreamRuntimeException extends RuntimeException {

   public StreamRuntimeException(StreamException cause) {
      // The message stays at the top level, and the StreamException stays reachable through
      // getCause.
      super(cause.getMessage(), cause);
   }
}
