/*
 * Turns a received AS4 response into listener events. The header block is stored with
 * setResponseHeaders and the body in responseStream, and getResponseData reads that body.
 * processResponse needs the headers set first, because Content-Type decides whether the body is
 * split into parts. It fires the header events, then one event per part, then the signal message
 * event from the first part parsed as a SOAP envelope. Any failure, an eb:Error included, fires
 * onIntText with its code and then throws ProcessingException; resetState clears the headers and
 * the stream between responses.
 */
package ValnoNia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the AS4 client: credentials, the response headers and stream, and the reading of an AS4
 * response (a SOAP 1.2 envelope, alone or as the root of a multipart/related body) into events.
 */
public abstract class ClientComponent extends ComponentBase implements AS4ClientListener {

    // ebMS 3.0 core namespace
    private static final String EBMS_NS = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";

    /** Bare layout types of the layout hook. */
    protected static class Layout {
    }

    protected static class LayoutInput {
    }

    protected static class EventCallbacks {
    }

    protected Layout layout = null;
    /**
     * Holds the response body; getResponseData drains it, so it can be read only once per
     * response, and resetState drops it.
     */
    protected InputStream responseStream = null;

    private int authScheme = 0;
    private String user = null;
    private String password = null;
    /**
     * Holds CRLF-separated "Name: value" lines and is kept non-null, so processResponse can split
     * it without a check.
     */
    private String responseHeaders = "";

    public ClientComponent(String name, Object owner, Object parent) {
        super(parent);
    }

    protected Layout buildLayout(LayoutInput inputLayout, EventCallbacks evtCallbacks, int notification, int source) {
        return new Layout();
    }

    /** Gets ("Name") or sets ("Name=Value") a property; a set answers "". */
    @Override
    public String config(String setting) throws ComponentException {
        // ConfigRequest.parse returns a PropertyRequest, so the cast holds; a name that is not
        // handled ends in ComponentBase with code 101.
        return getOrSetProperty((PropertyRequest) ConfigRequest.parse(setting));
    }

    protected String getOrSetProperty(PropertyRequest property) throws ProcessingException {
        return config(property);
    }

    protected void resetState() {
        resetRequest();
        responseHeaders = "";
        responseStream = null;
    }

    protected void finishState() {
    }

    public int getAuthScheme() {
        return authScheme;
    }

    public void setAuthScheme(int authScheme) {
        this.authScheme = authScheme;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Reads one line byte by byte, without its CR LF; "" at the end of the stream. */
    protected String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // Stops at LF or at the end of the stream and drops every CR, even one inside the line;
        // each byte becomes one char.
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    protected void setResponseHeaders(String headers) {
        responseHeaders = headers == null ? "" : headers;
    }

    /** Nothing is sent, so a request holds no state of its own. */
    protected void resetRequest() {
    }

    /** Keeps the response headers and stream just set: they are the response to process. */
    protected void resetResponse() {
    }

    protected byte[] getResponseData() {
        try {
            // A missing stream reads as an empty body; an I/O failure is rethrown unchecked as
            // ProcessingException.
            return responseStream == null ? EMPTY_BYTES : responseStream.readAllBytes();
        } catch (IOException e) {
            throw new ProcessingException(e);
        }
    }

    /**
     * Fires one header event per response header, one part event per MIME part and one event for the
     * signal message; an eb:Error or a response that cannot be read is reported and thrown.
     */
    protected void processResponse(byte[] data) {
        String contentType = "";
        // Each line with a name before its colon fires onHeaderAdded; when Content-Type appears
        // more than once, the later value wins.
        for (String line : responseHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) continue;
            String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
            if (key.equalsIgnoreCase("Content-Type")) contentType = value;
            onHeaderAdded(key, value);
        }
        List<String[]> parts = new ArrayList<String[]>();
        // ISO-8859-1 maps each byte to one char and back, so the part bodies rebuilt below keep
        // their exact bytes, binary ones included.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (contentType.toLowerCase().startsWith("multipart/")) {
            String boundary = parameter(contentType, "boundary");
            if (boundary == null) fail(700, "The multipart response has no boundary.");
            // Splits at each boundary line together with the CRLF before it, e.g.
            // "--b\r\nContent-Type: x\r\n\r\nBODY\r\n--b--" gives "", "\r\nContent-Type:
            // x\r\n\r\nBODY" and "--".
            String[] chunks = text.split("(\r\n)?--" + java.util.regex.Pattern.quote(boundary));
            // Chunk 0 is the preamble and a chunk starting with "--" is the closing delimiter, so
            // only the parts in between are read.
            for (int i = 1; i < chunks.length && !chunks[i].startsWith("--"); i++) {
                // The first blank line ends a part's headers and the body starts four chars later;
                // the head keeps its leading CRLF, which header skips as a line with no colon.
                int end = chunks[i].indexOf("\r\n\r\n");
                if (end < 0) fail(700, "A MIME part has no header block.");
                String head = chunks[i].substring(0, end);
                parts.add(new String[] { header(head, "Content-ID"), header(head, "Content-Type"),
                        header(head, "Content-Transfer-Encoding"), chunks[i].substring(end + 4) });
            }
            if (parts.isEmpty()) fail(700, "The multipart response has no parts.");
        } else {
            // A response that is not multipart becomes one part with no Content-ID and no transfer
            // encoding.
            parts.add(new String[] { "", contentType, "", text });
        }
        for (String[] part : parts) {
            onBinaryPart(part[0], part[1], part[2], part[3].getBytes(StandardCharsets.ISO_8859_1));
        }
        // The first part is read as the SOAP envelope, the root of a multipart/related body.
        readEnvelope(parts.get(0)[3].getBytes(StandardCharsets.ISO_8859_1));
    }

    // reads the eb:SignalMessage of the root part
    private void readEnvelope(byte[] envelope) {
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // The getElementsByTagNameNS lookups below match only when namespace awareness is on.
            dbf.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // report by exception only
            doc = db.parse(new ByteArrayInputStream(envelope));
        } catch (Exception e) {
            fail(700, "The response is not a SOAP envelope: " + ComponentException.describe(e));
            // fail throws, so this return only lets the compiler treat doc as assigned below.
            return;
        }
        NodeList signals = doc.getElementsByTagNameNS(EBMS_NS, "SignalMessage");
        if (signals.getLength() == 0) fail(700, "The response holds no eb:SignalMessage.");
        Element signal = (Element) signals.item(0);
        NodeList errors = signal.getElementsByTagNameNS(EBMS_NS, "Error");
        // The signal type is "Error" when any eb:Error is present, else "Receipt" when there is an
        // eb:Receipt, else ""; this event fires before any error is thrown.
        onStringQuad(child(signal, "MessageId"), child(signal, "RefToMessageId"), child(signal, "Timestamp"),
                errors.getLength() > 0 ? "Error" : signal.getElementsByTagNameNS(EBMS_NS, "Receipt").getLength() > 0 ? "Receipt" : "");
        if (errors.getLength() > 0) {
            Element error = (Element) errors.item(0);
            String code = error.getAttribute("errorCode");
            // The numeric code is the digits of errorCode, e.g. "EBMS:0004" gives 4, or 0 when
            // there are none; the message reads like "EBMS:0004 Other: text".
            String digits = code.replaceAll("\\D", "");
            fail(digits.isEmpty() ? 0 : Integer.parseInt(digits), (code + " " + error.getAttribute("shortDescription") + ": "
                    + child(error, "Description")).trim());
        }
    }

    private void fail(int code, String message) {
        // Listeners get the error before the exception leaves processResponse.
        onIntText(code, message);
        throw new ProcessingException(code, message);
    }

    private static String child(Element parent, String localName) {
        // Searches all descendants, not only direct children, so MessageId is found inside
        // eb:MessageInfo; the first match wins and a missing element gives "".
        NodeList list = parent.getElementsByTagNameNS(EBMS_NS, localName);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static String header(String head, String key) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            // Returns the first header of that name, matched without case; "" when it is absent.
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(key)) return line.substring(colon + 1).trim();
        }
        return "";
    }

    private static String parameter(String contentType, String key) {
        for (String p : contentType.split(";")) {
            int eq = p.indexOf('=');
            // Quotes are removed, e.g. boundary="MIME_b" gives MIME_b; null when the parameter is
            // missing, which processResponse reports as code 700.
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) return p.substring(eq + 1).trim().replace("\"", "");
        }
        return null;
    }

    @Override
    public void onHeaderAdded(String key, String value) {
    }

    @Override
    public void onStringQuad(String messageId, String refToMessageId, String timestamp, String signalType) {
    }

    @Override
    public void onBinaryPart(String contentId, String contentType, String transferEncoding, byte[] data) {
    }
}
