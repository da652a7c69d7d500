package ValnoNia;

/**
 * Describes a message; a message only keeps and returns it.
 */
public interface MessageDescriptor
{
}
