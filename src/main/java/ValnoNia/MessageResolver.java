package ValnoNia;

/**
 * Turns a message of a category into the text to show.
 */
public interface MessageResolver {
    String resolveMessage(String category, String message);
}
