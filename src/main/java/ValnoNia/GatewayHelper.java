package ValnoNia;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * URL and authentication helpers of the SAP Gateway configurer.
 */
public class GatewayHelper
{
    // scheme://authority of the URL, or the URL itself when it cannot be parsed.
    public static String toBaseUrl(String url)
    {
        try
        {
            URI u = new URI(url);
            if (u.getScheme() != null && u.getRawAuthority() != null)
                return u.getScheme() + "://" + u.getRawAuthority();
        }
        catch (Exception e)
        {
        }
        return url;
    }

    /**
     * Adds the connection's SourceAuthenticationHeaders, a Base64-encoded JSON list of
     * {"key","value"} objects, as header:name and header:value pairs; no auth scheme is added on top.
     */
    @SuppressWarnings("unchecked")
    public static void applySourceAuthenticationHeaders(JobInfo job, PropertyStore store) throws ProviderException
    {
        String encoded = job.getConnection().getProperty("SourceAuthenticationHeaders");
        try
        {
            String json = encoded.trim();
            if (!json.startsWith("["))
                json = new String(Base64.getDecoder().decode(json), StandardCharsets.UTF_8);
            for (Object o : (List<Object>) JsonParser.parse(json))
            {
                Map<String, Object> header = (Map<String, Object>) o;
                store.add("header:name", String.valueOf(header.get("key")));
                store.add("header:value", String.valueOf(header.get("value")));
            }
        }
        catch (RuntimeException e)
        {
            throw Errors.wrap(e, "Unable to read the {0} connection property:", "SourceAuthenticationHeaders");
        }
        store.set("authscheme", "none");
    }
}
