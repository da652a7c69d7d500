package ValnoNia;

/**
 * Refers to a message; a message only keeps and returns it.
 */
public interface MessageReference
{
}
