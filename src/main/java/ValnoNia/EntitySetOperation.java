package ValnoNia;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Base of the operations on one service: the store configured for the input's Schema, the
 * service's $metadata, value formats, the CSRF token for writes and the rows written.
 */
public abstract class EntitySetOperation extends SchemaProviderBase implements JobExecutor
{
    /**
     * Plain JSON number text: an optional minus, digits, an optional fraction and an optional
     * exponent. "-12.5e3" passes; "+1" and ".5" fail and get quoted.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");

    protected ServiceMetadata metadata;

    public String getDescription()
    {
        return "";
    }

    // Binds the job, configures the store for the input's Schema and reads the $metadata.
    protected void open(JobInfo job) throws ProviderException
    {
        prepare(job);
        // The store is configured before readMetadata, which takes the "url" property this sets.
        SapGatewayConnectionConfigurer.configure(job, connection, input("Schema"), properties);
        readMetadata();
    }

    protected void readMetadata() throws ProviderException
    {
        // baseUrl is set before the request so that the error below can name it.
        baseUrl = properties.get("url");
        MetadataReader reader = new MetadataReader();
        gatewayClient.execute(reader, properties);
        metadata = reader.getMetadata();
        // Stops here because every later lookup dereferences metadata.
        if (metadata == null)
            throw Errors.create("No metadata was found at {0}$metadata.", baseUrl);
    }

    protected String input(String name)
    {
        return gatewayClient.getInput().get(name);
    }

    protected boolean isV4()
    {
        // Only the exact text "4.0" counts as V4; anything else follows the V2 rules.
        return "4.0".equals(metadata.version);
    }

    // The services of the connection as {schema, service} pairs, as ODataTablesReader reads them.
    protected List<String[]> services() throws ProviderException
    {
        // With a single data source, the service name comes from the connection; with several,
        // each source is its own service.
        DataSource[] sources = connection.listDataSources(connection.getCatalogName());
        List<String[]> list = new ArrayList<String[]>();
        for (DataSource source : sources)
            list.add(new String[] { source.getName(), sources.length <= 1 ? ODataUtil.getServiceName(connection) : source.getName() });
        return list;
    }

    // Points the store at the service and reads its $metadata.
    protected void openService(String service) throws ProviderException
    {
        properties.set("url", connection.getProperty("url"));
        properties.set("service", service);
        SapGatewayConnectionConfigurer.resolveUrl(connection, properties);
        readMetadata();
    }

    protected EntityInfo findSet(String table) throws ProviderException
    {
        for (Schema schema : metadata.schemas)
            for (EntityInfo entry : schema.entries)
                if (entry.name.equalsIgnoreCase(StringUtil.defaultIfEmpty(table, "")) && entry.entityType != null)
                    return entry;
        throw Errors.create("The table '{0}' {1}.", table, properties.get("keynotfoundmessage"));
    }

    protected FunctionInfo findFunction(String name) throws ProviderException
    {
        for (Schema schema : metadata.schemas)
            for (FunctionInfo function : schema.functions)
                if (function.name.equalsIgnoreCase(StringUtil.defaultIfEmpty(name, "")))
                    return function;
        throw Errors.create("The procedure '{0}' {1}.", name, properties.get("keynotfoundmessage"));
    }

    static PropertyInfo property(EntityType type, String name)
    {
        // Case is ignored and the first property in document order wins; an unknown name gives
        // null.
        for (PropertyInfo p : type.properties.values())
            if (p.name.equalsIgnoreCase(name))
                return p;
        return null;
    }

    // The JSON value of a text of the Edm type: numbers and booleans bare (V2 keeps Int64 and
    // Decimal as strings), the rest quoted.
    protected String jsonValue(String value, String edmType)
    {
        // A null value is JSON null, whatever the type.
        if (value == null)
            return "null";
        String t = StringUtil.defaultIfEmpty(edmType, "Edm.String");
        // Text that toBoolean cannot read takes its default, false.
        if (t.equals("Edm.Boolean"))
            return String.valueOf(StringUtil.toBoolean(value, false));
        // "42" as Edm.Int64 is sent bare in V4 but quoted in V2. Text like "abc" is quoted even
        // for Edm.Int32.
        boolean number = t.matches("Edm\\.(Int16|Int32|Byte|SByte|Double|Single)") || (isV4() && t.matches("Edm\\.(Int64|Decimal)"));
        // Bare numbers are sent trimmed, and quoted text keeps its spaces.
        return number && NUMBER.matcher(value.trim()).matches() ? value.trim() : JsonParser.quote(value);
    }

    // The JSON object of the column:name and column:value inputs, named and typed after the type.
    protected String body(EntityType type, String prefix) throws ProviderException
    {
        // Names drive the loop. A name without a value at its index sends null, and extra values
        // are ignored.
        String[] names = gatewayClient.getInput().getValues(prefix + ":name");
        String[] values = gatewayClient.getInput().getValues(prefix + ":value");
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < names.length; i++)
        {
            PropertyInfo p = property(type, names[i]);
            // An unknown column fails before any request is sent.
            if (p == null)
                throw Errors.create("The column '{0}' {1}.", names[i], properties.get("keynotfoundmessage"));
            // Length 1 means only "{" so far, so the comma goes before every member but the first.
            sb.append(sb.length() > 1 ? "," : "").append(JsonParser.quote(p.name)).append(':');
            // Complex values are inserted raw, so they must already be JSON text; an empty one
            // becomes null.
            sb.append(p.complex ? StringUtil.defaultIfEmpty(i < values.length ? values[i] : null, "null") : jsonValue(i < values.length ? values[i] : null, p.typeName));
        }
        return sb.append('}').toString();
    }

    // The entity path Set(Key=value,...) with the key columns KeyColumnProvider gives, valued from
    // the key:name and key:value inputs.
    protected String entityPath(EntityInfo set, String[] keys) throws ProviderException
    {
        // Keys are written in the order keys gives, not the input order. A matched name also needs
        // a value at the same index.
        PropertyStore input = gatewayClient.getInput();
        String[] names = input.getValues("key:name");
        String[] values = input.getValues("key:value");
        StringBuilder sb = new StringBuilder();
        for (String key : keys)
        {
            int i = 0;
            while (i < names.length && !names[i].equalsIgnoreCase(key))
                i++;
            if (i == names.length || i >= values.length)
                throw Errors.create("The value of the key column '{0}' of '{1}' must be given.", key, set.name);
            PropertyInfo p = property(set.entityType, key);
            // The key name is written as KeyColumnProvider spells it. A key missing from the
            // metadata gets a null type for its literal. Keys {A,B} give Set(A=a,B=b).
            sb.append(sb.length() > 0 ? "," : "").append(key).append('=').append(GatewayUtil.encode(QueryEvaluator.literal(values[i], p == null ? null : p.typeName, isV4())));
        }
        return set.name + "(" + sb + ")";
    }

    protected String[] keyColumns(EntityInfo set) throws ProviderException
    {
        String[] keys = new KeyColumnProvider().getKeyColumns(connection, input("Schema"), set.name);
        // A table without keys cannot be addressed as an entity, so it fails before any request.
        if (keys.length == 0)
            throw Errors.create("The table '{0}' has no key columns.", set.name);
        return keys;
    }

    // Fetches the CSRF token that the service's writes need (none if the service gives none).
    protected String csrfToken() throws ProviderException
    {
        // A GET of the service root with X-CSRF-Token: Fetch asks the service to return a token in
        // that header.
        JobInfo.Response r = gatewayClient.send("GET", baseUrl, null, null, properties, "X-CSRF-Token", "Fetch");
        return StringUtil.defaultIfEmpty(r.header("X-CSRF-Token"), "");
    }

    // Sends a write with the CSRF token and JSON, and gives the entities of the answer.
    protected List<PropertyStore> write(String method, String path, String body) throws ProviderException
    {
        // A new token is fetched for every write; none is cached.
        String token = csrfToken();
        JobInfo.Response r = gatewayClient.send(method, JobInfo.withParams(baseUrl + path, properties), body, body == null ? null : "application/json",
            properties, "X-CSRF-Token", token, "Accept", "application/json");
        List<PropertyStore> entities = new ArrayList<PropertyStore>();
        // Only a JSON object body is parsed. An empty body, such as the answer to a DELETE, gives
        // no entities.
        if (r.body != null && r.body.trim().startsWith("{"))
            JobInfo.readJson(r.body, entities);
        return entities;
    }

    protected void writeRow(PropertyStore values) throws DataException
    {
        // Every key of the entity becomes a column of the row.
        for (String key : values.keys())
            gatewayClient.setValue(key, values.get(key));
        gatewayClient.addRow();
    }

    // A row of the name and value pairs of the input with the prefix.
    protected void writeInputRow(String prefix) throws DataException
    {
        String[] names = gatewayClient.getInput().getValues(prefix + ":name");
        String[] values = gatewayClient.getInput().getValues(prefix + ":value");
        // Pairs stop at the shorter array, and a row is added even when there are no pairs.
        for (int i = 0; i < names.length && i < values.length; i++)
            gatewayClient.setValue(names[i], values[i]);
        gatewayClient.addRow();
    }
}
