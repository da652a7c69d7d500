package ValnoNia;

/**
 * Builds a URL from its scheme, host, port and path segments; the segments are kept verbatim.
 */
public class UrlBuilder
{
    private String scheme = "http";
    private String host = "";
    private int port = -1;
    private boolean omitPort;
    private final StringBuilder path = new StringBuilder();

    public void setScheme(String scheme)
    {
        this.scheme = scheme;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    // With omitIfAbsent, a port of -1 or less is left out.
    public void setPort(int port, boolean omitIfAbsent)
    {
        this.port = port;
        this.omitPort = omitIfAbsent && port < 0;
    }

    public void addPath(String[] segments)
    {
        for (String s : segments)
            path.append('/').append(s);
    }

    public String build(boolean trailingSlash)
    {
        String url = scheme + "://" + host + (omitPort ? "" : ":" + port) + path;
        return trailingSlash && !url.endsWith("/") ? url + "/" : url;
    }
}
