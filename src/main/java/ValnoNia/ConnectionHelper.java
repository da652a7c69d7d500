package ValnoNia;

import java.net.URI;
import java.util.Map;

/**
 * Reads the connection values of ProviderRegistry's mode resolver (a map with lowercase keys).
 */
public class ConnectionHelper
{
    /**
     * Rejects a URL that cannot be parsed; an empty one is left to the validation rules. A service
     * URL (.../opu/odata/<namespace>/<service>/) gives _namespace and _service, as ODataUtil reads them.
     */
    public static void checkUrl(String url, Map<String, String> properties)
    {
        // A null or empty URL passes here and is left to the validation rules.
        if (StringUtil.isEmpty(url))
            return;
        try
        {
            new URI(url);
        }
        catch (Exception e)
        {
            throw Errors.create("The URL '{0}' is not valid.", url);
        }
        // A connection over the same map that only collects the namespace and service the URL
        // parse puts in its session context.
        GatewayConnection parsed = new GatewayConnection(properties);
        ODataUtil.parseNamespaceAndService(url, parsed);
        // Only keys the parse set are copied, so earlier values stay when the URL has no service
        // path.
        for (String name : new String[] { "_namespace", "_service" })
            if (parsed.getSessionContext().containsKey(name))
                properties.put(name, (String) parsed.getSessionContext().get(name));
    }

    public static String getProperty(Map<String, String> properties, String name)
    {
        // Keys are stored in lowercase, so the name is lowercased to match; a missing key gives
        // null.
        return properties.get(name.toLowerCase());
    }

    // The configured services (Service), comma separated.
    public static String getSchemas(Map<String, String> properties)
    {
        return getProperty(properties, "service");
    }
}
