/*
 * Performs the call described by an HttpRequest and returns the response body as text. read builds
 * a java.net.http request from the URL, method, body and headers. It sends the request with the
 * connection's HttpClient, or with a new client when there is no connection. Bad URLs, send
 * failures and error statuses all become ServiceException. For an error status, errorOf extracts a
 * readable message from the body before the exception is thrown.
 */
package ValnoNia;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The answer of a plug-in's HttpRequest, sent when it is read. A status outside 2xx is a
 * ServiceException with that status and the server's error.
 */
public class HttpRequestInput {
    private final HttpRequest request;

    public HttpRequestInput(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public String read() throws ServiceException {
        GatewayConnection connection = request.getConnection();
        java.net.http.HttpRequest.Builder b;
        try {
            // A null URL, bad URI syntax or a scheme other than http or https all raise
            // RuntimeException subtypes here, which are reported with status 0.
            b = java.net.http.HttpRequest.newBuilder(URI.create(request.getUrl()));
        } catch (RuntimeException e) {
            throw new ServiceException(0, "Invalid URL '" + request.getUrl() + "'.");
        }
        // A request timeout of 0 with a connection Timeout of "30" gives 30 seconds. With no
        // connection, 60 is the fallback handed to StringUtil.toInt.
        int timeout = request.getTimeout() > 0 ? request.getTimeout()
                : StringUtil.toInt(connection == null ? null : connection.getProperty("Timeout"), 60);
        // A non-positive result sets no request timeout at all.
        if (timeout > 0) {
            b.timeout(Duration.ofSeconds(timeout));
        }
        b.method(request.getMethod(), request.getBody() == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
                : java.net.http.HttpRequest.BodyPublishers.ofString(request.getBody(), StandardCharsets.UTF_8));
        // JSON is always asked for, so that errorOf can usually parse error bodies.
        b.header("Accept", "application/json");
        if (!CommonUtil.isEmpty(request.getAuthorization())) {
            b.header("Authorization", request.getAuthorization());
        }
        if (!CommonUtil.isEmpty(request.getContentType())) {
            b.header("Content-Type", request.getContentType());
        }
        HttpResponse<String> response;
        try {
            HttpClient client = connection == null ? HttpClient.newHttpClient() : connection.getHttpClient();
            response = client.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up still sees the interruption.
            Thread.currentThread().interrupt();
            throw new ServiceException(0, "The request to " + request.getUrl() + " was interrupted.");
        } catch (Exception e) {
            throw new ServiceException(0, "Unable to connect to " + request.getUrl() + ": " + e);
        }
        int status = response.statusCode();
        // Only 200 to 299 pass. For example, a 404 throws ServiceException(404, "HTTP 404: " +
        // message).
        if (status < 200 || status > 299) {
            throw new ServiceException(status, "HTTP " + status + ": " + errorOf(response.body()));
        }
        return response.body();
    }

    // An OAuth error ("error", "error_description") or an OData error message, else the body.
    private static String errorOf(String body) {
        // Tries the OAuth form first: {"error":"invalid_grant","error_description":"expired"}
        // gives "invalid_grant: expired". A body that is not JSON falls through to
        // JobInfo.serverMessage.
        try {
            JsonDocument doc = new JsonDocument();
            doc.setInput(body);
            doc.parse();
            String error = DestinationHelper.getJsonValue(doc, "/json/error/");
            if (!CommonUtil.isEmpty(error)) {
                String description = DestinationHelper.getJsonValue(doc, "/json/error_description/");
                return CommonUtil.isEmpty(description) ? error : error + ": " + description;
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        return JobInfo.serverMessage(body);
    }
}
