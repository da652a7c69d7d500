package ValnoNia;

/**
 * What holds a message; a message counts as valid while its owner is active.
 */
public interface MessageOwner
{
    boolean isActive();
}
