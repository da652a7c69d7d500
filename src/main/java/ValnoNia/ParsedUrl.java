package ValnoNia;

import java.net.URI;

/**
 * The parts of an absolute URL; the port is -1 when the URL has none.
 */
public class ParsedUrl
{
    private final URI uri;

    public ParsedUrl(String url) throws Exception
    {
        // Bad syntax throws URISyntaxException; a relative URL or one with no host, such as
        // mailto:x, throws IllegalArgumentException.
        uri = new URI(url);
        if (uri.getScheme() == null || uri.getHost() == null)
            throw new IllegalArgumentException("Not an absolute URL: " + url);
    }

    public String getScheme()
    {
        return uri.getScheme();
    }

    public String getHost()
    {
        return uri.getHost();
    }

    public int getPort()
    {
        return uri.getPort();
    }
}
