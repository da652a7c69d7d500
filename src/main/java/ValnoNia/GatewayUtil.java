package ValnoNia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;

/**
 * Session attributes and query strings.
 */
public class GatewayUtil
{
    public static Object getAttribute(Hashtable session, String name)
    {
        return session == null || name == null ? null : session.get(name);
    }

    // A null value removes the attribute.
    public static void setAttribute(Hashtable session, String name, Object value)
    {
        if (value == null)
            session.remove(name);
        else
            session.put(name, value);
    }

    public static String buildQueryString(List<NameValuePair> pairs, boolean encode, boolean leadingQ)
    {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : pairs)
        {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(encode ? encode(p.getName()) : p.getName()).append('=');
            sb.append(encode ? encode(p.getValue()) : p.getValue());
        }
        return leadingQ && sb.length() > 0 ? "?" + sb : sb.toString();
    }

    static String encode(String s)
    {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
