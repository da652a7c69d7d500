package ValnoNia;

public class SapGatewayConnectionConfigurer
{
	public static final String[] requiredProperties = new String[] {"url"};
	public static final String[] optionalProperties = new String[] {"usedisplaynames"};
	public static final String[] namespaceProperties = new String[] { "namespace" };

	public static final String[] basicAuthProperties = new String[] { "user", "password" };
	public static final String[] oauthProperties = new String[] {"oauthclientid", "oauthclientsecret" };
	
	/**
	 * Same as the four-argument form with no table or URI, so the service comes from the Service property
	 * or the first data source.
	 */
	public static void configure(JobInfo job, GatewayConnection prop, PropertyStore store) throws ProviderException
	{
		configure(job, prop, null, store);
	}
	
	/**
	 * Copies the connection properties into the store and sets up the service URL and the authentication.
	 */
	public static void configure(JobInfo job, GatewayConnection prop, String tableOrUri, PropertyStore store) throws ProviderException
	{
		// Validate the required properties
		for(int i = 0; i < requiredProperties.length; i++)
		{
			String prop_name = requiredProperties[i];
			String value = prop.getProperty(prop_name);
			if(StringUtil.isNullOrEmpty(value))
				throw Errors.create("Connection", "The connection property '{0}' must be specified.", new Object[] {prop_name});
            
			store.set(prop_name, prop.getProperty(prop_name));
		}
        
		// Add the optional ones, if specified
		for(int i = 0; i < optionalProperties.length; i++)
		{
			String prop_name = optionalProperties[i];
            if (!StringUtil.isNullOrEmpty(prop.getProperty(prop_name)))
                store.set(prop_name, prop.getProperty(prop_name));
		}
		
		String operation = store.get("Operation");
		// Only the three OAuth token operations skip URL resolution and normal authentication; the
		// match ignores case, and a null or unmatched Operation takes the else branch.
		if (StringUtil.containsValue(new String[] { "GetOAuthAuthorizationURL", "GetOAuthAccessToken", "RefreshOAuthAccessToken" }, operation, true))
		{
			// The OAuth endpoints are built from baseurl, so it must be set before configureOAuth
			// runs.
			store.set("baseurl", toBaseUrl(store.get("url")));
			configureOAuth(prop, store, store.get("Operation"));
		}
		else
		{
			resolveUrl(prop, tableOrUri, store);
			configureAuthentication(job, prop, store);
		}
        // This is set on every path after authentication, so both branches share it.
        store.set("keynotfoundmessage", "does not exist");


		String pssize = prop.getProperty("PageSize");
		// A missing or unparsable PageSize falls back to 5000 and passes; only values above 5000
		// fail, for example 6000.
		if(StringUtil.toInt(pssize, 5000) > 5000)
			throw Errors.create("The provided page size ({0}) exceeds the maximum page size supported by SAP Gateway API ({1}).", new Object[] {pssize, 5000});
	}


	// Resolves the service URL without a given table or URI
	static void resolveUrl(GatewayConnection prop, PropertyStore store) throws ProviderException
	{
		resolveUrl(prop, null, store);
	}
	
	// Resolves the service URL, building it from the namespace and the service unless a full URL was given
	static void resolveUrl(GatewayConnection prop, String tableOrUri, PropertyStore store) throws ProviderException
	{
		// Prefer using the catalogServiceUrl, if specified...
		String url = store.get("catalogServiceUrl");
		if(StringUtil.isNullOrEmpty(url))
			url = store.get("url");
		// baseurl is set before the URL is rebuilt, because the rebuilt URL is formed from it.
		store.set("baseurl", toBaseUrl(url));
		
		// A full URL (one naming a service after the namespace) is used as given
		if(!url.matches("(?i).*opu/odata[^/]*/[^/]+/[^/]+.*"))
		{
			// Check that the other required properties are specified
			for(int i = 0; i < namespaceProperties.length; i++)
			{
				String prop_name = namespaceProperties[i];
				String value = StringUtil.coalesce(ODataUtil.getStoredValue(prop, "_" + prop_name), prop.getProperty(prop_name));
				if(StringUtil.isNullOrEmpty(value))
					throw Errors.create("You must either specify the full URL or the Namespace.");
    
				store.set(prop_name, value);
			}
			
			String service = store.get("service");
			if(StringUtil.isNullOrEmpty(service))
			{
				// A comma-separated list of services; its first entry is used when no table or URI
				// is given.
				String serviceList = ODataUtil.getServiceName(prop);
				if(StringUtil.isNullOrEmpty(tableOrUri))
				{
					if(!StringUtil.isNullOrEmpty(serviceList))
						tableOrUri = StringUtil.split(serviceList, ",")[0];
					else
					{
						// Use the first available service
						try
						{
							// With no services configured, the first data source of the catalog is
							// used; an empty list throws inside the try, and the error is wrapped.
							DataSource[] sources = prop.listDataSources(prop.getCatalogName());
							tableOrUri = sources[0].getName(); 
						}
						catch(Exception ex)
						{
							throw Errors.wrap(ex, "Unable to retrieve {0} information!", "Service");
							
						}
					}
				}
				else if(StringUtil.equalsIgnoreCase(tableOrUri, "SAPGateway"))
					tableOrUri = serviceList;
				service = tableOrUri;
			}
			
			url = StringUtil.format("{0}/sap/opu/odata/{1}/{2}/", new String[] { store.get("baseurl"), store.get("namespace"), service });
		}
		// The stored URL always ends with "/", so later paths can be appended to it directly.
		if (!StringUtil.endsWith(url, "/", false))
			url += "/";
		store.set("url", url);
	}
	
	
	
	private static String toBaseUrl(String url)
	{
		// Is there a '/sap/' in the URL?
		if(StringUtil.contains(url, "/sap/", true))
		{
			int i = url.toLowerCase().indexOf("/sap/");
			return url.substring(0, i);
		}
		return GatewayHelper.toBaseUrl(url);			
	}

	/* Configure the authentication properties.
	 * Basic authentication is used when requested or when both user and password are given.
	 * Otherwise an APIKey is used for Token authentication, or OAuth PKCE, the source
	 * authentication headers, an existing access token or OAuth.
	 */
	private static void configureAuthentication(JobInfo job, GatewayConnection prop, PropertyStore store) throws ProviderException
	{
		String authScheme = prop.getProperty("authscheme");

		// Basic is chosen when AuthScheme is "basic", or when both user and password are set; in
		// the basic case a missing value still throws below.
		if(!StringUtil.equalsIgnoreCase("basic", authScheme)
				&& (StringUtil.isNullOrEmpty(prop.getProperty("user"))
					|| StringUtil.isNullOrEmpty(prop.getProperty("password"))))
		{
			// Token authentication is taken when AuthScheme is "Token" or when an APIKey is
			// present, even if another scheme was named.
			if (!StringUtil.equalsIgnoreCase(authScheme, "Token") && StringUtil.isNullOrEmpty(prop.getProperty("apikey")))
			{
				if (StringUtil.equalsIgnoreCase(authScheme, "OAuthPKCE"))
				{
					store.set("version", "2.0");
					store.set("pkceverifier", prop.getProperty("pkceverifier"));
				}
				else
				{
					// Try the source authentication headers as an alternate
					if(!StringUtil.isNullOrEmpty(prop.getProperty("SourceAuthenticationHeaders")))
					{
						GatewayHelper.applySourceAuthenticationHeaders(job, store);
					}
					else if (!StringUtil.isNullOrEmpty(store.get("oauthaccesstoken")))
					{
						store.set("version", "2.0");
						// An access token already in the store is used as it is, so no auth scheme
						// is added on top.
						store.set("authscheme", "none");
					}
					else
					{
						// Try OAuth
						configureOAuth(prop, store, null);
					}
				}
			}
			else
			{
				// Set Custom auth header
				String apiKey = prop.getProperty("apikey");
				if(StringUtil.isNullOrEmpty(apiKey))
				{
					throw Errors.create("You must specify the APIKey for Token authentication.");
				}
				// header:name and header:value are appended as a pair; their order must match.
				store.add("header:name", "APIKey");
				store.add("header:value", apiKey);
				store.set("authscheme", "none");
			}
		}
		else
		{
			// Use basic auth
			for(int i = 0; i < basicAuthProperties.length; i++)
			{
				String prop_name = basicAuthProperties[i];
				String value = prop.getProperty(prop_name);
				if(StringUtil.isNullOrEmpty(value))
					throw Errors.create("You must specify the User and Password connection properties for basic authentication.");
    
				store.set(prop_name, value);
			}
		}
	}
	
	/**
	 * operation is null when this is reached from normal authentication; it is non-null for the
	 * explicit OAuth operations.
	 */
	private static void configureOAuth(GatewayConnection prop, PropertyStore store, String operation) throws ProviderException
	{
		// The OAuth client properties are required
		for(int i = 0; i < oauthProperties.length; i++)
		{
			String prop_name = oauthProperties[i];
			String value = store.get(prop_name);
			// Values already in the store take precedence over the connection properties.
			value = StringUtil.coalesce(value, prop.getProperty(prop_name));
			
			if(StringUtil.isNullOrEmpty(value))
				throw Errors.create("The connection property '{0}' is required when using OAuth2 authentication.", prop_name);

			store.set(prop_name, value);
		}
		
		String baseConfigUrl = "{0}/sap/bc/sec/oauth2/token";
		String authScheme = prop.getProperty("AuthScheme");
		if (StringUtil.equalsIgnoreCase(authScheme, "OAuthPKCE"))
			baseConfigUrl = "{0}/sap/public/bc/sec/oauth2/token";
		
		String scope = prop.getProperty("scope");
		scope = StringUtil.coalesce(store.get("scope"), scope);
		
		// And set the other possible OAuth properties
		store.set("scope", scope);
		store.set("version", "2.0");
		store.set("access_token_url", StringUtil.formatSingle(baseConfigUrl, store.get("baseurl")));
        store.set("request_token_url", StringUtil.formatSingle(baseConfigUrl, store.get("baseurl")));
        store.set("authorize_url", StringUtil.formatSingle("{0}/sap/bc/sec/oauth2/authorize", store.get("baseurl")));

        if (StringUtil.isNullOrEmpty(store.get("pkceverifier")))
        {
	        store.set("pkceverifier", prop.getProperty("pkceverifier"));
        }
        
        // Overwrite the verifier/AuthKey
        String authKey = StringUtil.coalesce(store.get("verifier"), prop.getProperty("verifier"));
        String oauthVerifier = prop.getProperty("oauthverifier");
		authKey = StringUtil.coalesce(authKey, oauthVerifier);
		store.set("verifier", authKey);
        
        String callbackUrl = store.get("CallbackUrl");
        callbackUrl = StringUtil.coalesce(callbackUrl, prop.getProperty("CallbackUrl"));
        // With no callback given, a local http callback is used, which leads into the http branch
        // below.
        callbackUrl = StringUtil.coalesce(callbackUrl, "http://localhost:33333");
        
		String state = store.get("state");
		state = StringUtil.coalesce(state, prop.getProperty("state"));
		// An http callback URL is passed on in the state and the hosted callback URL is used instead
		if(StringUtil.startsWith(callbackUrl, "http://", true))
		{
			store.set("state", callbackUrl);
			store.set("CallbackUrl", "https://oauth.provider.example/oauth/");
		}
		else
		{
			// The state is passed through createState only for non-http callbacks.
			state = StringUtil.createState(state);
			store.set("state", state);
		}
		
		
        String initiateOAuth = "initiateoauth";
		if (StringUtil.equalsIgnoreCase("OFF", prop.getProperty(initiateOAuth)))
		{
			// Without OAuth initiation, only an OAuth operation may go on
			if (operation == null)
			{
				throw Errors.create("You must specify User and Password for BASIC authentication, or set InitiateOAuth to 'GETANDREFRESH' for OAuth2 authentication.");
			}
		}
		
		// REFRESH needs a refresh token already in the store; the connection properties are not
		// checked.
		if(StringUtil.equalsIgnoreCase("REFRESH", prop.getProperty(initiateOAuth))
				&& (StringUtil.isNullOrEmpty(store.get("oauthrefreshtoken"))))
		{
			throw Errors.create("RefreshToken is required to refresh the access token.");
		}
	}
}
