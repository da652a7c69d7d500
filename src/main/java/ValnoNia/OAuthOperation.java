package ValnoNia;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Base of the OAuth operations: the store set up by the configurer's OAuth settings for the
 * operation, and the token request to its access_token_url.
 */
public abstract class OAuthOperation extends SchemaProviderBase implements JobExecutor
{
    public String getDescription()
    {
        return "";
    }

    protected void configure(JobInfo job, String operation) throws ProviderException
    {
        // prepare runs before Operation is set, so the configurer sees the operation.
        prepare(job);
        properties.set("Operation", operation);
        SapGatewayConnectionConfigurer.configure(job, connection, properties);
    }

    protected String param(String name, String value)
    {
        // Empty values add nothing; others give "&name=value", for appending to a form after
        // grant_type.
        return StringUtil.isEmpty(value) ? "" : "&" + name + "=" + GatewayUtil.encode(value);
    }

    /**
     * POSTs the form (after grant_type) with the client's Basic authentication and writes the
     * token row; the new access token is kept for the connection's next requests.
     */
    @SuppressWarnings("unchecked")
    protected void requestToken(String form) throws DataException
    {
        String client = properties.get("oauthclientid") + ":" + properties.get("oauthclientsecret");
        JobInfo.Response r = gatewayClient.send("POST", properties.get("access_token_url"), form, "application/x-www-form-urlencoded", new MapPropertyStore(),
            "Authorization", "Basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8)), "Accept", "application/json");
        Map<String, Object> token;
        try
        {
            // A body that is not JSON, or not an object, fails here with a RuntimeException, which
            // is wrapped.
            token = (Map<String, Object>) JsonParser.parse(r.body);
        }
        catch (RuntimeException e)
        {
            throw Errors.wrap(e, "Unable to read the token answer:");
        }
        // Fails when error is set or no access token came; the message takes error_description,
        // else error.
        if (token.get("error") != null || token.get("access_token") == null)
            throw Errors.create("The token request failed: {0}", StringUtil.defaultIfEmpty((String) token.get("error_description"), String.valueOf(token.get("error"))));
        // The token goes to the connection for its next requests and to the row; refresh_token and
        // expires_in are null when absent.
        connection.setProperty("OAuthAccessToken", String.valueOf(token.get("access_token")));
        gatewayClient.setValue("OAuthAccessToken", String.valueOf(token.get("access_token")));
        gatewayClient.setValue("OAuthRefreshToken", token.get("refresh_token") == null ? null : String.valueOf(token.get("refresh_token")));
        gatewayClient.setValue("ExpiresIn", token.get("expires_in") == null ? null : String.valueOf(token.get("expires_in")));
        gatewayClient.addRow();
    }
}
