/*
 * Fetches an OAuth 2.0 access token once and caches it. getAccessToken calls requestToken only
 * while no token is held, so the token URL, grant type, connection, client authentication style
 * and timeout must be set before the first call. requestToken builds a form body and POSTs it
 * through a request created from the connection. It then parses the JSON answer and keeps
 * access_token and expires_in.
 */
package ValnoNia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * OAuth 2.0 client of the plug-ins: gets an access token from the token URL with the client
 * credentials grant, when the token is first asked for.
 */
public class OAuthClient {
    private String clientId;
    private String clientSecret;
    private String scope;
    private String tokenUrl;
    private String grantType;
    private GatewayConnection connection;
    private boolean basicClientAuth = true;
    private int timeout;
    /**
     * Only requestToken sets this. While it is non-null, getAccessToken returns it without sending
     * another request.
     */
    private String accessToken;
    private long expiresIn = -1;

    // A client with OAuthClientId, OAuthClientSecret and Scope of the properties.
    public static OAuthClient fromProperties(PropertySet properties) {
        OAuthClient client = new OAuthClient();
        client.clientId = properties.getProperty("OAuthClientId");
        client.clientSecret = properties.getProperty("OAuthClientSecret");
        client.scope = properties.getProperty("Scope");
        return client;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    // "client" is the client credentials grant; another value is sent as the grant_type itself.
    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setConnection(GatewayConnection connection) {
        this.connection = connection;
    }

    public void setBasicClientAuth(boolean basicClientAuth) {
        this.basicClientAuth = basicClientAuth;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getAccessToken() throws GatewayException {
        if (accessToken == null) {
            requestToken();
        }
        return accessToken;
    }

    // Seconds the token lives as the token endpoint said, -1 when unknown.
    public long getExpiresIn() {
        return expiresIn;
    }

    private void requestToken() throws GatewayException {
        StringBuilder body = new StringBuilder("grant_type=")
                .append(encode("client".equalsIgnoreCase(grantType) ? "client_credentials" : grantType));
        if (!CommonUtil.isEmpty(scope)) {
            body.append("&scope=").append(encode(scope));
        }
        HttpRequest req = RequestFactory.createRequest(connection);
        // With basicClientAuth, the header carries the Base64 of clientId:clientSecret in UTF-8.
        // Otherwise both values go into the form, and a null id or secret is encoded as empty.
        if (basicClientAuth) {
            req.setAuthorization("Basic " + Base64.getEncoder().encodeToString(
                    (clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8)));
        } else {
            body.append("&client_id=").append(encode(clientId)).append("&client_secret=").append(encode(clientSecret));
        }
        req.setMethod("POST");
        req.setUrl(tokenUrl);
        req.setBody(body.toString());
        req.setContentType("application/x-www-form-urlencoded");
        req.setTimeout(timeout);
        req.getMaskedFields().add("access_token");
        req.setMaskValues(true);

        JsonDocument answer = new JsonDocument();
        answer.setInput(new HttpResponseReader().readString(new HttpRequestInput(req)));
        answer.parse();
        accessToken = DestinationHelper.getJsonValue(answer, "/json/access_token/");
        // expires_in goes through CommonUtil.parseLong with -1 as the fallback value.
        expiresIn = CommonUtil.parseLong(DestinationHelper.getJsonValue(answer, "/json/expires_in/"), -1L);
    }

    /**
     * URL-encodes in UTF-8 for the form body and treats null as empty. For example, a scope of
     * "read write" becomes read+write.
     */
    private static String encode(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
