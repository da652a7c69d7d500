package ValnoNia;

/**
 * Helpers of the SAP BTP destination plug-in.
 */
public final class DestinationHelper {
    private DestinationHelper() {
    }

    // The URL trimmed and without trailing slashes, so paths can be appended after a "/".
    public static String normalizeUrl(String url) {
        // Null counts as empty: " x// " becomes "x".
        String u = url == null ? "" : url.trim();
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    // The plug-in's property, else the connection's.
    public static String getConnectionProperty(PropertySet properties, GatewayConnection connection, String name) {
        String value = properties.getProperty(name);
        // The fallback applies only when a connection is given, and the result can still be null
        // or empty.
        if (CommonUtil.isEmpty(value) && connection != null) {
            value = connection.getProperty(name);
        }
        return value;
    }

    // The text at the path, "" when there is none.
    public static String getJsonValue(JsonDocument document, String path) {
        String value = document.getValue(path);
        return value == null ? "" : value;
    }
}
