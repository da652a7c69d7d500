package ValnoNia;

/**
 * Listener of a CallbackAdapter: the engine callbacks.
 */
public interface EngineListener extends EngineCallback
{
}
