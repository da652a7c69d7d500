package ValnoNia;

/**
 * Makes the HTTP requests of the plug-ins.
 */
public final class RequestFactory {
    /**
     * Only the static factory is used, so no instances are made.
     */
    private RequestFactory() {
    }

    // A GET request sent over the connection's HTTP client (a client of its own if connection is null).
    public static HttpRequest createRequest(GatewayConnection connection) {
        return new HttpRequest(connection);
    }
}
