package ValnoNia;

/**
 * Base of the messages; it adds no members.
 */
public class MessageBase
{
}
