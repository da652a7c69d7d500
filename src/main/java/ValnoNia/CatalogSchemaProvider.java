package ValnoNia;

import java.util.ArrayList;

/**
 * Lists catalog schema rows after the base rows; with includeSchemas false, only the base rows are
 * written.
 */
public class CatalogSchemaProvider extends SchemaProviderBase implements SchemaSource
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
    public void writeSchemas (RowWriter result) throws DataException
    {
        super.writeBaseRows (result);

        // Names are resolved before the includeSchemas check, so discovery still runs and can
        // throw even when no schema rows are written.
        String[] schemas = resolveSchemaNames();

        if (!includeSchemas)
        {
            return;
        }

        for (String schema : schemas)
        {
            // Null entries are skipped.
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

        // No configured list triggers discovery from the catalog service.
        if (schemas.length == 0)
        {
            schemas = discoverServiceSchemas ();
        }
        else if (schemas.length == 1)
        {
            // Exactly one configured schema is replaced by the fixed name "SAPGateway"; two or
            // more are returned as configured.
            return new String[] { "SAPGateway" };
        }

        return schemas;
    }

    private String[] readConfiguredSchemas ()
    {
        String catalogs = ConnectionSettings.getSchemaList (connection);

        if (TextUtil.isNullOrEmpty (catalogs))
        {
            return new String[0];
        }

        // The configured list is comma separated, for example "A,B" gives two schemas.
        return TextUtil.split (catalogs, ',');
    }

    private String[] discoverServiceSchemas () throws DataException
    {
        String catalogUrl = buildCatalogServiceUrl ();
        requestProperties.put ("catalogServiceUrl", catalogUrl);

        SapGatewayConnectionConfigurer.resolveUrl (gatewayClient, connection, requestProperties);
        requestProperties.put ("UrlType", "search");
        requestProperties.put ("HttpMethod", "GET");
        requestProperties.put ("EntitySet", "ServiceCollection");
        requestProperties.put ("RepeatPath", "/feed/entry/content/properties");

        // Group 1 is the first path segment before "/<name>/$metadata"; only services whose
        // segment equals the configured namespace, ignoring case, are kept.
        TextPattern schemaExpr = new TextPattern("(\\w+)\\/\\w+\\/\\$metadata");
        String filterSchema = ConnectionSettings.getNamespace (connection);
        CatalogServiceEntity proto = new CatalogServiceEntity();

        PropertyStore[] props = gatewayClient.query (proto, requestProperties);

        ArrayList<String> processed = new ArrayList<String>();
        for (PropertyStore p : props)
        {
            // The result is not used, so services are not filtered by this flag.
            TextUtil.toBoolean (p.get ("IsSapService"), true);
            String metaUrl = p.get ("MetadataUrl");

            if (TextUtil.isNullOrEmpty (metaUrl)
                || !schemaExpr.match (metaUrl).found ())
                continue;

            String schema = schemaExpr.match (metaUrl).group (1);
            if (TextUtil.isNullOrEmpty (schema)
                || !TextUtil.equalsIgnoreCase (filterSchema, schema))
                continue;

            // The service title, not the matched segment, becomes the schema name.
            processed.add (p.get ("Title"));
        }

        if (processed.size () == 0)
        {
            // An empty result is an error that names the namespace, not an empty list.
            throw GatewayErrors.create (
                "No services were found that are a part of '{0}' namespace.",
                filterSchema);
        }

        return TextUtil.toArray (processed);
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
            urlBuilder.addPath (new String [] { "sap", "opu", "odata", "IWFND", "CatalogService;v=2" });
            return urlBuilder.build (false);
        }
        catch (Exception e)
        {
            // A URL that cannot be parsed gives an empty service URL and does not throw.
            return "";
        }
    }
}
