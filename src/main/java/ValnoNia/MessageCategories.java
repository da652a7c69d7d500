package ValnoNia;

/**
 * The categories a MessageResolver is asked about.
 */
public final class MessageCategories {
    public static final String CACHED = "cached";

    private MessageCategories() {
    }
}
