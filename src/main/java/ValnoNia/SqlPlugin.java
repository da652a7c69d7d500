package ValnoNia;

/**
 * Extension handed to a statement when it is parsed; no member is used.
 */
public interface SqlPlugin
{
}
