package ValnoNia;

/**
 * One entry of a message sink: a text, or a header number, tag, text and object reference.
 */
public class SinkEntry {

    public SinkEntry(String text) {
        this(0, "", text, "");
    }

    public SinkEntry(int header, String tag, String text, String objectRef) {
    }
}
