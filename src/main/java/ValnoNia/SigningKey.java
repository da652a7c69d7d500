package ValnoNia;

/**
 * The key a message is signed with.
 */
public class SigningKey {
}
