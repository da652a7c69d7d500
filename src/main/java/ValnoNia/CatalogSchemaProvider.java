/*
 * Writes one job result row per schema name, each paired with the connection's catalog name.
 * Constructing it with false makes execute do nothing more than prepare the result. The names come
 * from the connection's comma-separated service name setting. When that setting is empty, they
 * come from a query to a catalog service whose URL is built from the connection's url property.
 * That query keeps the titles of entries whose metadata URL has, in the segment two before
 * $metadata, the connection's namespace.
 */
package ValnoNia;

import java.util.ArrayList;

public class CatalogSchemaProvider extends SchemaProviderBase implements JobExecutor
{
    private final boolean includeSchemas;

    public CatalogSchemaProvider ()
    {
        super();
        this.includeSchemas = true;
    }

    public CatalogSchemaProvider (boolean includeSchemas)
    {
        super();
        this.includeSchemas = includeSchemas;
    }

    @Override
    public String getDescription ()
    {
        return "";
    }

    @Override
    public void execute (JobInfo result) throws DataException
    {
        super.prepare (result);

        // The includeSchemas check comes first, so no discovery runs when no schema rows are
        // written.
        if (!includeSchemas)
        {
            return;
        }

        String[] schemas = resolveSchemaNames();

        for (String schema : schemas)
        {
            // Null entries are skipped, so fewer rows than names can be written.
            if (schema != null)
            {
                result.setValue ("BaseCatalogName", connection.getCatalogName ());
                result.setValue ("BaseSchemaName", schema);
                result.addRow ();
            }
        }
    }

    private String[] resolveSchemaNames () throws DataException
    {
        String[] schemas = readConfiguredSchemas ();

        if (schemas.length == 0)
        {
            schemas = discoverServiceSchemas ();
        }
        else if (schemas.length == 1)
        {
            return new String[] { "SAPGateway" };
        }

        return schemas;
    }

    private String[] readConfiguredSchemas ()
    {
        String catalogs = ODataUtil.getServiceName (connection);

        if (StringUtil.isNullOrEmpty (catalogs))
        {
            return new String[0];
        }

        return StringUtil.split (catalogs, ',');
    }

    private String[] discoverServiceSchemas () throws DataException
    {
        String catalogUrl = buildCatalogServiceUrl ();
        properties.set ("catalogServiceUrl", catalogUrl);

        // The gateway client is configured from the connection first. Then the query is aimed at
        // the ServiceCollection entity set, and each entry's properties element is read as one
        // record.
        SapGatewayConnectionConfigurer.configure (gatewayClient, connection, properties);
        properties.set ("UrlType", "search");
        properties.set ("HttpMethod", "GET");
        properties.set ("EntitySet", "ServiceCollection");
        properties.set ("RepeatPath", "/feed/entry/content/properties");

        // Group 1 captures the word two segments before $metadata. For example, a MetadataUrl
        // ending in NS/SVC/$metadata yields NS.
        TextPattern schemaExpr = new TextPattern("(\\w+)\\/\\w+\\/\\$metadata");
        String filterSchema = ODataUtil.getNamespace (connection);
        CatalogServiceEntity proto = new CatalogServiceEntity();

        PropertyStore[] props = gatewayClient.query (proto, properties);

        ArrayList<String> processed = new ArrayList<String>();
        for (PropertyStore p : props)
        {
            StringUtil.toBoolean (p.get ("IsSapService"), true);
            String metaUrl = p.get ("MetadataUrl");

            if (StringUtil.isNullOrEmpty (metaUrl)
                || !schemaExpr.match (metaUrl).found ())
                continue;

            String schema = schemaExpr.match (metaUrl).group (1);
            // Entries with no namespace, or a namespace different from the connection's, are
            // dropped; the comparison ignores case.
            if (StringUtil.isNullOrEmpty (schema)
                || !StringUtil.equalsIgnoreCase (filterSchema, schema))
                continue;

            processed.add (p.get ("Title"));
        }

        // Finding no matching service is an error rather than an empty array, so execute fails
        // instead of writing no rows.
        if (processed.size () == 0)
        {
            throw Errors.create (
                "No services were found that are a part of '{0}' namespace.",
                filterSchema);
        }

        return StringUtil.toArray (processed);
    }

    private String buildCatalogServiceUrl ()
    {
        try
        {
            ParsedUrl parsed = new ParsedUrl (
                connection.getProperty ("url"));
            UrlBuilder urlBuilder = new UrlBuilder ();
            urlBuilder.setScheme (parsed.getScheme ());
            urlBuilder.setHost (parsed.getHost ());
            urlBuilder.setPort (parsed.getPort (), true);
            // Only the scheme, host and port are taken from the connection url, so any path or
            // query it had is replaced by these fixed segments.
            urlBuilder.addPath (new String [] { "sap", "opu", "odata", "IWFND", "CatalogService;v=2" });
            return urlBuilder.build (false);
        }
        catch (Exception e)
        {
            // If the url cannot be parsed or built, the result is an empty string, and that is
            // still stored as catalogServiceUrl.
            return "";
        }
    }
}
