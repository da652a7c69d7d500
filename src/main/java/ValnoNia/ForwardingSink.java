package ValnoNia;

/**
 * Forwards sink events to an optional listener and wraps an internal sink
 * that is set up with default settings.
 */
public class ForwardingSink implements SinkEvents {

    private SinkEngine sink = null;
    private SinkListener listener = null;

    /**
     * Constructs a sink without listener.
     */
    public ForwardingSink() {
        this(null);
    }

    /**
     * Constructs a sink that forwards its events to the given listener.
     *
     * @param listener the listener, may be null
     */
    public ForwardingSink(SinkListener listener) {
        this(listener, null);
    }

    /**
     * Constructs a sink that forwards its events to the given listener.
     *
     * @param listener the listener, may be null
     * @param target   owner of the internal sink; this sink when null
     */
    public ForwardingSink(SinkListener listener, Object target) {
        // The listener may be null; every event method checks it before forwarding.
        this.listener = listener;

        // create new embedded sink
        try {
            // The internal sink reports events back to this object; target only changes its owner.
            sink = new SinkEngine(this, (target == null) ? this : target);
            // initializing stays true while the defaults below are set.
            sink.initializing = true;
            sink.setSignOutput(false);
            sink.setSignatureIndex(0);
            sink.setValidateInput(false);
            sink.setCertificatePath("");
            sink.setFolder("Inbox");
            sink.setSender("");
            sink.setRecipient("");
            sink.setIncludeCertificate(false);
            sink.setKeyAlias("");
            sink.setDigestAlgorithm("SHA256");
            sink.setKeyPassword("");
            sink.setEncryptionMode(0);
            sink.setRetryCount(3);
            sink.setTimeout(60);
            sink.setProxy("");
        } catch (ProcessingException ex) {
            throw new ProcessingRuntimeException(ex);
        }

        sink.initializing = false;
    }

    /**
     * @param text the text added to the internal sink
     */
    public void addText(String text) {
        // Checked ProcessingException from the sink is rethrown unchecked in this and the next
        // methods.
        try {
            sink.add(new SinkEntry(text));
        } catch (ProcessingException ex) {
            throw new ProcessingRuntimeException(ex);
        }
    }

    /**
     * @param hdr    forwards to internal sink
     * @param tag    forwards to internal sink
     * @param text   forwards to internal sink
     * @param objRef forwards to internal sink
     */
    public void addEntry(int hdr, String tag, String text, String objRef) {
        try {
            sink.add(new SinkEntry(hdr, tag, text, objRef));
        } catch (ProcessingException ex) {
            throw new ProcessingRuntimeException(ex);
        }
    }

    /**
     * @param propName the property name
     * @return the property value of the internal sink
     */
    public String getText(String propName) {
        try {
            return sink.getValue(propName);
        } catch (ProcessingException ex) {
            throw new ProcessingRuntimeException(ex);
        }
    }

    @Override
    public void onNamedInt(String p0, int p1, String p2) {
        if (listener != null)
            listener.onNamedInt(p0, p1, p2);
    }

    @Override
    public void onInt(int p0) {
        if (listener != null)
            listener.onInt(p0);
    }

    @Override
    public void onPair(String p0, String p1) {
        if (listener != null)
            listener.onPair(p0, p1);
    }

    @Override
    public void onFlags(String p0, boolean[] p1) {
        if (listener != null)
            listener.onFlags(p0, p1);
    }

    @Override
    public void onTriple(String p0, String p1, String p2) {
        if (listener != null)
            listener.onTriple(p0, p1, p2);
    }

    @Override
    public void onTripleAlt(String p0, String p1, String p2) {
        if (listener != null)
            listener.onTripleAlt(p0, p1, p2);
    }

    @Override
    public void onSextuple(String p0, String p1, String p2, String p3, String p4, long p5) {
        if (listener != null)
            listener.onSextuple(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void onNonuple(String p0, long p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8) {
        if (listener != null)
            listener.onNonuple(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    public void onIntString(int code, String message) {
        if (listener != null)
            listener.onIntString(code, message);
    }

    @Override
    public void onBytes(byte[] p0, String p1, String p2, String p3, boolean[] p4) {
        if (listener != null)
            listener.onBytes(p0, p1, p2, p3, p4);
    }

    @Override
    public void onSingle(String p0) {
        if (listener != null)
            listener.onSingle(p0);
    }

    @Override
    public void onIndex(int p0) {
        if (listener != null)
            listener.onIndex(p0);
    }

    @Override
    public void onMixed(int p0, long p1, int p2, String p3) {
        if (listener != null)
            listener.onMixed(p0, p1, p2, p3);
    }

}
