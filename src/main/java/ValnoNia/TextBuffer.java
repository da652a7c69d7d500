package ValnoNia;

/**
 * A text buffer.
 */
class TextBuffer {

    private final StringBuilder text = new StringBuilder();

    public TextBuffer() {
    }

    public void set(String s) {
        text.setLength(0);
        append(s);
    }

    /**
     * True when the whole text equals s.
     */
    public boolean matches(String s) {
        return text.toString().equals(s);
    }

    /**
     * Replaces every occurrence of target.
     */
    public void replace(String target, String replacement) {
        set(text.toString().replace(target, replacement == null ? "null" : replacement));
    }

    public String getText() {
        return text.toString();
    }

    public void append(String s) {
        if (s != null) text.append(s);
    }

    public void clear() {
        text.setLength(0);
    }
}
