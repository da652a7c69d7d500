package ValnoNia;

/**
 * OAuth set-up shared by the authentication plug-ins.
 */
public final class OAuthSupport {
    private OAuthSupport() {
    }

    // Fills the OAuth properties that have no value with their defaults from the driver's property table.
    public static void applyDefaults(PropertySet properties) {
        // Field 0 is the property name and field 3 its default; only rows whose field 7 is OAuth
        // count.
        PropertyDefinitions definitions = ProductRegistry.findDefinitions("jdbc");
        while (definitions.hasMore()) {
            if ("OAuth".equals(definitions.getField(7)) && !CommonUtil.isEmpty(definitions.getField(3))
                    && CommonUtil.isEmpty(properties.getProperty(definitions.getField(0)))) {
                properties.set(definitions.getField(0), definitions.getField(3));
            }
        }
    }

    // The client sends its requests over the context's connection; basicClientAuth sends the client
    // id and secret as Basic authentication, else in the form; a timeout of 0 takes the connection's.
    public static void configureClient(OAuthClient client, PluginContext context, boolean basicClientAuth, int timeout) {
        // The connection is null when the context was built without one.
        client.setConnection((GatewayConnection) context.getAttribute("connection"));
        client.setBasicClientAuth(basicClientAuth);
        client.setTimeout(timeout);
    }
}
