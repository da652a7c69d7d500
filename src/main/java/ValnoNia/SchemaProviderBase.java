package ValnoNia;

/**
 * Base of the operations: binds a job and gives them a request store seeded with the connection's
 * OAuth-managed values, CustomURLParams (encoded, without system query options) and the job's inputs.
 */
public abstract class SchemaProviderBase
{
    protected GatewayConnection connection;
    protected PropertyStore properties;
    protected JobInfo gatewayClient;
    protected ResultItem parent;
    protected String baseUrl;
    protected boolean active;
    protected Object currentContext;

    public void prepare(JobInfo job) throws ProviderException
    {
        gatewayClient = job;
        connection = job.getConnection();
        properties = new MapPropertyStore();
        // Only non-empty tokens are copied, under lower-case names such as "oauthaccesstoken".
        for (String name : new String[] { "OAuthAccessToken", "OAuthRefreshToken" })
            if (!StringUtil.isEmpty(connection.getProperty(name)))
                properties.set(name.toLowerCase(), connection.getProperty(name));
        if (!StringUtil.isEmpty(connection.getProperty("CustomURLParams")))
            properties.set("CustomUrlParams", ODataUtil.encodeUrlParams(connection.getProperty("CustomURLParams")));
        // Job inputs are copied after the connection values, into the same store.
        properties.copyFrom(job.getInput());
        // Each prepare makes a new ResultItem, and the job is given that same object.
        parent = new ResultItem();
        job.setParent(parent);
    }
}
