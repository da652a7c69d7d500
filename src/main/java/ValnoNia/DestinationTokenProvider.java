/*
 * Fetches a named destination from a destination service and publishes its authentication data as
 * plugin outputs. process merges the context settings into the connection properties, builds an
 * OAuth client for the service's token endpoint, then requests the destination with that client's
 * bearer token. parseAuthTokens turns the JSON reply into header pairs and an expiry on the
 * context outputs, and storeToken adds the access token and commits everything together. The
 * context and tokenClient fields set in process are used by every later step.
 */
package ValnoNia;

public class DestinationTokenProvider implements AuthenticationProvider {
    /**
     * These names are added to each destination request's masked fields, with value masking turned
     * on.
     */
    private static final String[] sensitiveFields = new String[]{
            "key",
            "value",
            "clientSecret",
            "clientId",
            "password",
            "type",
            "name",
            "user",
            "Authentication"
    };

    private PluginContext context;
    private OAuthClient tokenClient;
    private GatewayConnection connection;

    @Override
    public void process(PluginContext context) throws GatewayException {
        this.context = context;
        connection = (GatewayConnection) context.getAttribute("connection");

        PropertySet connectionProperties = context.getProperties();
        CommonUtil.mergeProperties(context.getSettings(), connectionProperties, true);
        OAuthSupport.applyDefaults(connectionProperties);

        String destinationService = DestinationHelper.normalizeUrl(
                DestinationHelper.getConnectionProperty(connectionProperties, connection, "DestinationURL"));
        String destinationName = DestinationHelper.getConnectionProperty(connectionProperties, connection, "DestinationName");

        tokenClient = createTokenClient(connectionProperties);
        OAuthSupport.configureClient(tokenClient, context, true, 0);

        requestDestination(destinationService, destinationName, connection);

        storeToken();
    }

    private void requestDestination(String destinationSvc, String destinationName, GatewayConnection connection) throws GatewayException {
        HttpRequest req = RequestFactory.createRequest(connection);
        // With service S and name N the URL becomes S/destination-configuration/v1/destinations/N;
        // S was already normalized in process.
        req.setUrl(CommonUtil.format("{0}/destination-configuration/v1/destinations/{1}", false,
                new Object[]{destinationSvc, destinationName}));
        req.setAuthorization("Bearer " + tokenClient.getAccessToken());
        req.setContentType("application/json");
        req.getMaskedFields().addAll(CommonUtil.asList(sensitiveFields));
        req.setMaskValues(true);

        String data = null;
        // handleDestinationError always throws, so parsing is reached only when the read did not
        // throw.
        try {
            HttpRequestInput httpInput = new HttpRequestInput(req);
            data = new HttpResponseReader().readString(httpInput);
        } catch (GatewayException e) {
            handleDestinationError(e, destinationName);
        }

        parseAuthTokens(data);
    }

    private OAuthClient createTokenClient(PropertySet connectionProperties) throws GatewayException {
        OAuthClient client = OAuthClient.fromProperties(connectionProperties);

        String url = connectionProperties.getProperty("oauthAccesstokenurl");
        // A non-empty token URL that does not already end in /oauth/token is normalized and gets
        // that suffix appended; an empty URL is passed on unchanged.
        if (!CommonUtil.isEmpty(url) && !CommonUtil.endsWith(url, "/oauth/token", true)) {
            url = DestinationHelper.normalizeUrl(url) + "/oauth/token";
        }
        client.setTokenUrl(url);
        client.setGrantType("client");
        return client;
    }

    private void handleDestinationError(GatewayException e, String destinationName) throws GatewayException {
        // A status containing 404 becomes an error that names the destination; any other failure
        // is rethrown as it is.
        if (CommonUtil.contains(ExceptionFactory.getStatus(e), "404")) {
            throw DestinationErrors.wrap(e, "Destination '{0}' was not found!", destinationName);
        } else {
            throw e;
        }
    }

    private void storeToken() throws GatewayException {
        context.getOutputs().set("OAuthAccessToken", tokenClient.getAccessToken());
        context.commitOutputs();
    }

    /**
     * Parses the authTokens of a destination response. Their HTTP headers are stored as
     * SourceAuthenticationHeaders, the shortest positive expires_in (or the token client's one) as ExpiresIn.
     *
     * @param authTokens The destination response
     * @throws GatewayException In case of errors, also when a token reports an error.
     */
    public void parseAuthTokens(String authTokens) throws GatewayException {
        JsonDocument tokens = new JsonDocument();
        tokens.setRelaxed(true);
        tokens.setInput(authTokens);
        tokens.parse();

        JsonBuilder headers = new JsonBuilder();
        headers.setFormatted(false);

        // The token client's expiry is the starting value, so a destination token replaces it only
        // when it is shorter or when the client's value is negative.
        long expiresIn = tokenClient.getExpiresIn();

        // entry walks the array through one-based JSON paths, while auth numbers only the header
        // pairs actually written, starting at zero, so skipped entries leave no gap in the output
        // indexes.
        int auth = 0;
        int entry = 0;
        String path = CommonUtil.format("/json/authTokens/[{0}]/", true, new Object[]{entry + 1});
        while (tokens.hasPath(path)) {
            String keyPath = path + "http_header/key/";
            String valPath = path + "http_header/value/";
            String errPath = path + "error/";
            String expPath = path + "expires_in/";

            String error = DestinationHelper.getJsonValue(tokens, errPath);
            // An error in any entry aborts parsing before any output is set.
            if (!CommonUtil.isEmpty(error)) throw DestinationErrors.fromMessage(error);

            String key = DestinationHelper.getJsonValue(tokens, keyPath);
            String val = DestinationHelper.getJsonValue(tokens, valPath);

            if (!CommonUtil.isEmpty(key) && !CommonUtil.isEmpty(val)) {
                long exp = CommonUtil.parseLong(DestinationHelper.getJsonValue(tokens, expPath), -1l);
                // With a client expiry of 3600, a token reporting 1800 lowers it to 1800; a value
                // parsed as -1 or 0 leaves it unchanged.
                if (exp > 0 && (expiresIn < 0 || exp < expiresIn)) expiresIn = exp;

                // The first kept pair is written under json[0]/key and json[0]/value, the next
                // under json[1], and so on.
                headers.put(CommonUtil.format("json[{0}]/key", true, new Object[]{CommonUtil.intToString(auth)}), key, JsonValueType.STRING);
                headers.put(CommonUtil.format("json[{0}]/value", true, new Object[]{CommonUtil.intToString(auth)}), val, JsonValueType.STRING);

                auth++;
            }
            // move on to the next token entry, also past entries without a header
            entry++;
            path = CommonUtil.format("/json/authTokens/[{0}]/", true, new Object[]{entry + 1});
        }

        String headerJson = headers.toString();
        if (!CommonUtil.isEmpty(headerJson)) {
            // The header JSON is stored through encodeValue, and only when the builder produced
            // text.
            context.getOutputs().set("SourceAuthenticationHeaders", CommonUtil.encodeValue(headerJson));
        }
        // ExpiresIn is set even when no entry had a header, and then falls back to the client's
        // value.
        context.getOutputs().set("ExpiresIn", CommonUtil.longToString(expiresIn));
    }

    @Override
    public String getDescription() {
        return "";
    }
}
