package ValnoNia;

import java.net.CookieManager;
import java.net.http.HttpClient;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The connection values of the provider (names ignore case), its session attributes and its HTTP
 * client; lists the services and their entity sets by running LISTSCHEMAS and LISTTABLES.
 */
public class GatewayConnection implements GatewayRequestContext
{
    /**
     * Names ignore case, so "timeout" and "Timeout" are one property, and a later duplicate
     * overwrites the earlier.
     */
    private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Hashtable session = new Hashtable();
    private HttpClient client;

    // Values that are not text (such as streams) are left out.
    public GatewayConnection(Map<String, ?> settings)
    {
        // Null keys and null values are skipped; keys and values are trimmed before they are
        // stored.
        for (Map.Entry<String, ?> e : settings.entrySet())
            if (e.getKey() != null && (e.getValue() instanceof String || e.getValue() instanceof Number || e.getValue() instanceof Boolean))
                properties.put(e.getKey().trim(), String.valueOf(e.getValue()).trim());
    }

    public String getProperty(String name)
    {
        // A null key would make this case-insensitive TreeMap throw, so a null name gives null
        // instead.
        return name == null ? null : properties.get(name);
    }

    public void setProperty(String name, String value)
    {
        // A null value removes the property rather than storing null.
        if (value == null)
            properties.remove(name);
        else
            properties.put(name, value);
    }

    public String getParameter(String name)
    {
        return getProperty(name);
    }

    public Hashtable getSessionContext()
    {
        return session;
    }

    public String getCatalogName()
    {
        return "SAPGateway";
    }

    // The schemas LISTSCHEMAS gives, one data source each.
    public DataSource[] listDataSources(String catalog) throws ProviderException
    {
        List<DataSource> sources = new ArrayList<DataSource>();
        JobInfo job = new JobInfo(this);
        new CatalogSchemaProvider().execute(job);
        for (PropertyStore row : job.getRows())
            sources.add(new DataSource(row.get("BaseSchemaName")));
        return sources.toArray(new DataSource[0]);
    }

    // The tables LISTTABLES gives for the schema whose names match the pattern (LIKE; null takes all).
    public FieldInfo[] getFields(String catalog, String schema, String pattern) throws ProviderException
    {
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        JobInfo job = new JobInfo(this);
        new ODataTablesReader().execute(job);
        for (PropertyStore row : job.getRows())
            if ((schema == null || schema.equalsIgnoreCase(row.get("BaseSchemaName"))) && (pattern == null || FilterMatcher.matchesPattern(pattern, row.get("TableName"))))
                fields.add(new FieldInfo(row.get("TableName")));
        return fields.toArray(new FieldInfo[0]);
    }

    synchronized HttpClient getHttpClient()
    {
        // Built once and reused; synchronized keeps two threads from building two clients. Cookies
        // are kept for the client's life.
        if (client == null)
        {
            HttpClient.Builder b = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL);
            // Seconds, 60 when unset; zero or less leaves the connect timeout unset.
            int timeout = StringUtil.toInt(getProperty("Timeout"), 60);
            if (timeout > 0)
                b.connectTimeout(Duration.ofSeconds(timeout));
            client = b.build();
        }
        return client;
    }
}
