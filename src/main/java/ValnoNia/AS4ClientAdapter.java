package ValnoNia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Forwards the AS4 client events to an optional listener
public class AS4ClientAdapter extends ClientComponent {

    private AS4ClientListener listener = null;

    private String postToFile = null;
    private boolean includeHeaders = true;
    private String messageHeaders = null;
    private String responseFile = null;
    private String responseHeaders = null;
    private String fileHeaders = null;

    /**
     * The default constructor.
     *
     * @param owner  The owning object; also the listener when it is one.
     * @param parent The parent object.
     */
    public AS4ClientAdapter(Object owner, Object parent) {
        super("AS4Client", owner, parent);
        // When the owner implements the listener interface it receives the forwarded events;
        // otherwise they are dropped.
        if (owner instanceof AS4ClientListener) {
            listener = (AS4ClientListener) owner;
        }
    }

    /**
     * Builds the layout and keeps it.
     *
     * @param inputLayout  The input layout to process
     * @param evtCallbacks The evt callbacks.
     * @param notification The notification mask
     * @param source       The handle to the layout processing context
     */
    @Override
    protected Layout buildLayout(
            LayoutInput inputLayout,
            EventCallbacks evtCallbacks,
            int notification,
            int source) {
        layout = super.buildLayout(inputLayout, evtCallbacks, notification, source);
        return layout;
    }

    /**
     * Resets the request and response state, then processes the response data.
     */
    private void reinitAndApply() {
        resetRequest();
        resetResponse();
        processResponse(getResponseData());
    }

    /**
     * Gets or sets the requested property.
     *
     * @param property The requested property to get or set
     * @return The current property status for get, empty for set
     * @throws ProcessingException configuration error.
     */
    @Override
    protected String getOrSetProperty(PropertyRequest property) throws ProcessingException {

        if (property.hasName("AuthScheme")) {
            if (property.isGet()) // get
            {
                // Appending "" turns the value into a string; a null user or password becomes
                // "null".
                return getAuthScheme() + "";
            } else {
                setAuthScheme(property.getIntValue());
            }
        } else if (property.hasName("User")) {
            if (property.isGet()) // get
            {
                return getUser() + "";
            } else
                setUser(property.getStringValue());
        } else if (property.hasName("Password")) {
            if (property.isGet()) // get
            {
                return getPassword() + "";
            } else
                setPassword(property.getStringValue());
        } else if (property.hasName("PostToFile")) {
            if (property.isGet()) // get
            {
                return postToFile;
            } else
                postToFile = property.getStringValue();
        } else if (property.hasName("IncludeHeaders")) {
            if (property.isGet()) // get
            {
                return (includeHeaders) ? "True" : "False";
            } else
                includeHeaders = property.getBooleanValue();
        } else if (property.hasName("MessageHeaders") && property.isGet()) {
            return messageHeaders;
        } else if (property.hasName("ResponseHeaders")) {
            if (property.isGet()) // get
            {
                return responseHeaders;
            } else
                responseHeaders = property.getStringValue();
        } else if (property.hasName("ResponseFile")) {
            if (property.isGet()) // get
            {
                return responseFile;
            } else // user wants to read this file as the data source
            {
                // Setting ResponseFile reads the file as a response: header lines first, then the
                // remaining stream as the body.
                InputStream open = null;
                responseFile = property.getStringValue();
                // open and feed the stream
                try {
                    open = new FileInputStream(responseFile);
                    // Headers are read from the file only when none were set before, so an earlier
                    // ResponseHeaders value set by the caller takes priority.
                    if (StringUtil.isNullOrEmpty(responseHeaders) || responseHeaders == fileHeaders) {
                        responseHeaders = "";
                        do {
                            String line = readLine(open);
                            // An empty line ends the header block, like the blank line after HTTP
                            // headers.
                            if (line.length() <= 0)
                                break;
                            responseHeaders += line;
                            responseHeaders += "\r\n";
                        }
                        while (open.available() > 0);
                        fileHeaders = responseHeaders;
                    }
                    // apply conf.
                    setResponseHeaders(responseHeaders);
                    responseStream = open;
                    // Must run while the stream is still open; the finally block closes it right
                    // after.
                    reinitAndApply();
                } catch (Exception e) {
                    // Any failure, including a missing file, surfaces as a ProcessingException.
                    throw new ProcessingException(e);
                } finally {
                    if (open != null) {
                        try {
                            open.close();
                        } catch (IOException e) {

                        }
                    }
                }// finally
            }// response file
        } else {
            return super.getOrSetProperty(property);
        }
        // Every set operation handled here answers with an empty string.
        return "";
    }

    @Override
    protected void resetState() {
        super.resetState();
    }

    @Override
    protected void finishState() {
        super.finishState();
    }

    // ------ Events ---------------------------------------------------------

    @Override
    public void onHeaderAdded(String key, String value) {
        // Header events reach the base class first and the listener second, while the two events
        // below reverse that order.
        super.onHeaderAdded(key, value);
        if (listener != null) listener.onHeaderAdded(key, value);
    }

    @Override
    public void onStringQuad(String messageId, String refToMessageId, String timestamp, String signalType) {
        if (listener != null) listener.onStringQuad(messageId, refToMessageId, timestamp, signalType);
        super.onStringQuad(messageId, refToMessageId, timestamp, signalType);
    }

    @Override
    public void onBinaryPart(String contentId, String contentType, String transferEncoding, byte[] data) {
        if (listener != null) listener.onBinaryPart(contentId, contentType, transferEncoding, data);
        super.onBinaryPart(contentId, contentType, transferEncoding, data);
    }

    @Override
    public void onIntText(int code, String message) {
        if (listener != null) listener.onIntText(code, message);
    }

    @Override
    public void onIndexText(int p0, String p1) {
        if (listener != null) listener.onIndexText(p0, p1);
    }

    @Override
    public void onIndexOnly(int p0) {
        if (listener != null) listener.onIndexOnly(p0);
    }

    @Override
    public void onIndexTextAlt(int p0, String p1) {
        if (listener != null) listener.onIndexTextAlt(p0, p1);
    }

    @Override
    public void onNamePair(String p0, String p1) {
        if (listener != null) listener.onNamePair(p0, p1);
    }

    @Override
    public void onFlagged(String p0, String p1, String p2, String p3, String p4, boolean p5) {
        if (listener != null) listener.onFlagged(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void onCount(int p0) {
        if (listener != null) listener.onCount(p0);
    }

    @Override
    public void onRawPayload(int p0, long p1, int p2, byte[] p3) {
        if (listener != null) listener.onRawPayload(p0, p1, p2, p3);
    }

    @Override
    public void onArrays(String p0, String[] p1, String p2, boolean[] p3) {
        if (listener != null) listener.onArrays(p0, p1, p2, p3);
    }
}
