/*
 * Holds the settings of one outgoing HTTP call, which HttpRequestInput.read turns into a
 * java.net.http request. The object is mutable and is filled through its setters before it is
 * read. The masked field list and the maskValues flag are used only by HttpResponseReader.mask,
 * when the answer is logged.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request of a plug-in: URL, method, body, authorization and content type, and the JSON
 * fields whose values are masked when its answer is logged.
 */
public class HttpRequest {
    /**
     * May be null; read then uses a new HttpClient and 60 seconds as the fallback for the Timeout
     * property.
     */
    private final GatewayConnection connection;
    /**
     * getMaskedFields returns this list itself, so fields are added through it. Each name is
     * matched literally as a JSON key, and only while maskValues is set.
     */
    private final List<String> maskedFields = new ArrayList<String>();
    private String url;
    private String method = "GET";
    /**
     * A null body is sent as no body; any other body is sent as UTF-8 text.
     */
    private String body;
    /**
     * Sent as the Authorization header only when not null or empty.
     */
    private String authorization;
    private String contentType;
    /**
     * Any value not above zero, negative values included, falls back to the connection's Timeout
     * property.
     */
    private int timeout;
    private boolean maskValues;

    /**
     * Package-private, so requests are created within this package and bound to their connection.
     */
    HttpRequest(GatewayConnection connection) {
        this.connection = connection;
    }

    public GatewayConnection getConnection() {
        return connection;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    // Seconds; 0 takes the connection's Timeout.
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public List<String> getMaskedFields() {
        return maskedFields;
    }

    public boolean isMaskValues() {
        return maskValues;
    }

    public void setMaskValues(boolean maskValues) {
        this.maskValues = maskValues;
    }
}
