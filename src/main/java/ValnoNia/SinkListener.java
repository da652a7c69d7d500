package ValnoNia;

/**
 * Listener of a ForwardingSink: the sink events.
 */
public interface SinkListener extends SinkEvents {
}
