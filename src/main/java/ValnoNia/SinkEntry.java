package ValnoNia;

/**
 * One entry of a message sink: a text, or a header number, tag, text and object reference.
 */
public class SinkEntry {

    final int header;
    final String tag;
    final String text;
    final String objectRef;

    /**
     * A text-only entry has header 0, and its tag and object reference are empty strings, not
     * null.
     */
    public SinkEntry(String text) {
        this(0, "", text, "");
    }

    public SinkEntry(int header, String tag, String text, String objectRef) {
        this.header = header;
        this.tag = tag;
        this.text = text;
        this.objectRef = objectRef;
    }
}
