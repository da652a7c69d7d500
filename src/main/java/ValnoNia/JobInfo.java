/*
 * Carries the state of one operation run together with the HTTP and feed-reading helpers it uses.
 * An operation reads its inputs from getInput, fills the current row with setValue and ends it
 * with addRow, which adds the parent's attributes and checks for cancellation. send is the single
 * HTTP path used by execute and query: it applies the connection's Timeout, the store's Basic or
 * Bearer authentication and its custom headers, and maps non-2xx answers to ServiceException.
 * query follows next links page by page, reading Atom bodies with readAtom and JSON bodies with
 * readJson into one store per entry. The cancel flag is volatile, so a cancel made from another
 * thread is seen by the next checkCancelled.
 */
package ValnoNia;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

/**
 * The context of one operation run: the connection, the inputs, the HTTP requests made with the
 * store's URL, authentication and headers, and the rows the operation writes.
 */
public class JobInfo
{
    /**
     * May be null; send then uses a new HttpClient and a 60-second timeout fallback.
     */
    private final GatewayConnection connection;
    private final PropertyStore input;
    private final List<PropertyStore> rows = new ArrayList<PropertyStore>();
    /**
     * The row being filled. addRow replaces it with a fresh store after storing it, so later
     * setValue calls never touch a finished row.
     */
    private PropertyStore row = new MapPropertyStore();
    /**
     * Its attributes are set into every row at addRow, after the row's own values.
     */
    private ResultItem parent;
    private volatile boolean cancelled;

    public JobInfo(GatewayConnection connection)
    {
        this(connection, new MapPropertyStore());
    }

    public JobInfo(GatewayConnection connection, PropertyStore input)
    {
        this.connection = connection;
        this.input = input;
    }

    public GatewayConnection getConnection()
    {
        return connection;
    }

    // The inputs of the operation, such as Table or the column:name and column:value pairs.
    public PropertyStore getInput()
    {
        return input;
    }

    public void setParent(ResultItem parent)
    {
        this.parent = parent;
    }

    public void setValue(String column, String value)
    {
        row.set(column, value);
    }

    // Ends the current row; the parent's attributes are added to it.
    public void addRow() throws DataException
    {
        // Checking first means a cancelled job stops at its next row with DataException, and the
        // pending row is not added.
        checkCancelled();
        if (parent != null)
            for (Map.Entry<String, String> e : parent.getAttributes().entrySet())
                row.set(e.getKey(), e.getValue());
        rows.add(row);
        row = new MapPropertyStore();
    }

    public List<PropertyStore> getRows()
    {
        return rows;
    }

    public void cancel()
    {
        cancelled = true;
    }

    public void checkCancelled() throws DataException
    {
        // Reported with status 0.
        if (cancelled)
            throw new DataException(0, "The operation was cancelled.");
    }

    /**
     * GETs the reader's path below the store's URL and hands the answer to the reader.
     */
    public void execute(ResponseReader reader, PropertyStore store) throws ServiceException
    {
        Response r = send("GET", withParams(store.get("url") + reader.getRequestPath(), store), null, null, store);
        try
        {
            reader.read(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8)), r.contentType);
        }
        catch (Exception e)
        {
            throw new ServiceException(r.status, "Unable to read the answer of " + reader.getRequestPath() + ": " + e.getMessage());
        }
    }

    /**
     * GETs the store's EntitySet below its URL and gives one store per entry: for Atom the nodes at
     * RepeatPath, for JSON the entries of the feed. Next links are followed.
     */
    public PropertyStore[] query(Object proto, PropertyStore store) throws ProviderException
    {
        // Collects entries across all pages.
        List<PropertyStore> result = new ArrayList<PropertyStore>();
        // Only the first URL gets CustomUrlParams; later pages use the server's next link as
        // given.
        String url = withParams(store.get("url") + store.get("EntitySet"), store);
        while (url != null)
        {
            checkCancelled();
            Response r = send("GET", url, null, null, store);
            String next;
            try
            {
                // A trimmed body starting with "<" is read as Atom XML; anything else is read as
                // JSON.
                next = r.body.trim().startsWith("<") ? readAtom(r.body, store.get("RepeatPath"), result) : readJson(r.body, result);
            }
            catch (ProviderException e)
            {
                // ProviderException is passed on unchanged; any other failure is wrapped with the
                // EntitySet name.
                throw e;
            }
            catch (Exception e)
            {
                throw Errors.wrap(e, "Unable to read the feed of {0}:", store.get("EntitySet"));
            }
            url = next == null ? null : URI.create(url).resolve(next).toString();
        }
        return result.toArray(new PropertyStore[0]);
    }

    private static String readAtom(String body, String repeatPath, List<PropertyStore> result) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // With this feature set, any document carrying a DOCTYPE fails to parse.
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        // The first character of RepeatPath is dropped and the rest is split on "/". The default
        // gives the steps feed, entry, content, properties, so RepeatPath is expected to begin
        // with a slash.
        String[] path = StringUtil.split(StringUtil.defaultIfEmpty(repeatPath, "/feed/entry/content/properties").substring(1), "/");
        List<Element> nodes = new ArrayList<Element>();
        // If the root's local name is not the first step, no entries are collected, but the next
        // link is still searched for.
        if (root.getLocalName().equals(path[0]))
            collect(root, path, 1, nodes);
        for (Element node : nodes)
        {
            PropertyStore p = new MapPropertyStore();
            // Each child element returned by MetadataReader.elements with no name becomes one
            // property, keyed by its local name.
            for (Element child : MetadataReader.elements(node, null, false))
                p.set(child.getLocalName(), text(child));
            result.add(p);
        }
        // Only link elements under the root are searched, and the first one with rel="next" wins.
        // Its href may be relative.
        for (Element link : MetadataReader.elements(root, "link", false))
            if ("next".equals(link.getAttribute("rel")))
                return link.getAttribute("href");
        return null;
    }

    private static void collect(Element e, String[] path, int i, List<Element> nodes)
    {
        // Walks depth first, descending at each level into the children named path[i]. Every
        // element reached at the full depth is collected, across all branches, in document order.
        if (i == path.length)
            nodes.add(e);
        else
            for (Element child : MetadataReader.elements(e, path[i], false))
                collect(child, path, i + 1, nodes);
    }

    // A complex value becomes JSON text; m:null="true" gives null.
    private static String text(Element e)
    {
        // A null attribute of "true" in the namespace named on this line gives null rather than an
        // empty string.
        if ("true".equals(e.getAttributeNS("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "null")))
            return null;
        List<Element> children = MetadataReader.elements(e, null, false);
        // A leaf gives its text content. <Address><City>Rome</City><Zip>1</Zip></Address> becomes
        // an object with City "Rome" and Zip "1", each value written as a JSON string, and a
        // nested complex value is quoted again as a string.
        if (children.isEmpty())
            return e.getTextContent();
        StringBuilder sb = new StringBuilder("{");
        for (Element c : children)
        {
            String v = text(c);
            // A length above 1 means a member has already been written, so a comma goes before
            // every member except the first.
            sb.append(sb.length() > 1 ? "," : "").append(JsonParser.quote(c.getLocalName())).append(':').append(v == null ? "null" : JsonParser.quote(v));
        }
        return sb.append('}').toString();
    }

    @SuppressWarnings("unchecked")
    static String readJson(String body, List<PropertyStore> result)
    {
        Object doc = JsonParser.parse(body);
        // A top level that is not a JSON object, such as an array or a scalar, yields no rows and
        // no next link.
        Map<String, Object> m = doc instanceof Map ? (Map<String, Object>) doc : null;
        if (m == null)
            return null;
        // OData v2 wraps the answer in "d"; other answers are read from the object itself.
        Object d = m.containsKey("d") ? m.get("d") : m;
        Object entries = d;
        String next = null;
        // The v2 form holds its entries in results with the next link in __next. The v4 form holds
        // a value array with @odata.nextLink. Any other object is taken as a single entry and
        // wrapped into a one-element list.
        if (d instanceof Map && ((Map) d).containsKey("results"))
        {
            entries = ((Map) d).get("results");
            next = (String) ((Map) d).get("__next");
        }
        else if (d instanceof Map && ((Map) d).get("value") instanceof List)
        {
            entries = ((Map) d).get("value");
            next = (String) ((Map) d).get("@odata.nextLink");
        }
        if (entries instanceof Map)
            entries = java.util.Collections.singletonList(entries);
        if (entries instanceof List)
            for (Object entry : (List<Object>) entries)
            {
                PropertyStore p = new MapPropertyStore();
                if (entry instanceof Map)
                {
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) entry).entrySet())
                    {
                        Object v = e.getValue();
                        // Skips keys starting with "__" (such as __metadata), any key containing
                        // "@odata.", and values that are objects carrying __deferred.
                        if (e.getKey().startsWith("__") || e.getKey().contains("@odata.") || (v instanceof Map && ((Map) v).containsKey("__deferred")))
                            continue;
                        p.set(e.getKey(), jsonText(v));
                    }
                }
                else
                    p.set("Result", jsonText(entry));
                result.add(p);
            }
        return next;
    }

    /**
     * Matches text such as "/Date(86400000)/". The optional offset group is matched but never
     * used.
     */
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d+)?\\)/");

    @SuppressWarnings("unchecked")
    private static String jsonText(Object v)
    {
        if (v == null)
            return null;
        if (v instanceof Map)
        {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet())
            {
                // Inside nested objects only "__" keys are dropped; "@odata." keys are kept here.
                if (e.getKey().startsWith("__"))
                    continue;
                String t = jsonText(e.getValue());
                sb.append(sb.length() > 1 ? "," : "").append(JsonParser.quote(e.getKey())).append(':').append(t == null ? "null" : JsonParser.quote(t));
            }
            return sb.append('}').toString();
        }
        // Other values use String.valueOf, so a list comes out in Java's List text form rather
        // than as JSON.
        String s = String.valueOf(v);
        Matcher dm = JSON_DATE.matcher(s);
        if (dm.matches())
        {
            long ms = Long.parseLong(dm.group(1));
            // The milliseconds are read as UTC. 86400000 gives "1970-01-02T00:00:00". floorDiv and
            // floorMod keep negatives right: -1 gives second -1 with 999000000 nanos, which is
            // "1969-12-31T23:59:59.999".
            return LocalDateTime.ofEpochSecond(Math.floorDiv(ms, 1000), (int) Math.floorMod(ms, 1000) * 1000000, ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        }
        return s;
    }

    // Appends the store's CustomUrlParams to the URL.
    static String withParams(String url, PropertyStore store)
    {
        String params = store.get("CustomUrlParams");
        if (StringUtil.isEmpty(params))
            return url;
        // ".../Orders?$top=5" with params "a=1" gives ".../Orders?$top=5&a=1". The params are
        // appended as given, without encoding.
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /**
     * Sends one request with the store's authentication and headers; an answer outside 2xx is a
     * ServiceException with the status and the server's message.
     */
    public Response send(String method, String url, String body, String contentType, PropertyStore store, String... headers) throws ServiceException
    {
        checkCancelled();
        // Only the connection's Timeout applies here; a request has no timeout of its own.
        int timeout = StringUtil.toInt(connection == null ? null : connection.getProperty("Timeout"), 60);
        HttpRequest.Builder b;
        try
        {
            b = HttpRequest.newBuilder(URI.create(url));
        }
        catch (RuntimeException e)
        {
            throw new ServiceException(0, "Invalid URL '" + url + "'.");
        }
        if (timeout > 0)
            b.timeout(Duration.ofSeconds(timeout));
        b.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        // Only null leaves out the header; an empty string is still sent.
        if (contentType != null)
            b.header("Content-Type", contentType);
        String user = store.get("user");
        String password = store.get("password");
        // Basic authentication wins when both user and password are non-empty. Otherwise a
        // non-empty oauthaccesstoken gives a Bearer header, and with neither no Authorization is
        // sent.
        if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(password))
            b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        else if (!StringUtil.isEmpty(store.get("oauthaccesstoken")))
            b.header("Authorization", "Bearer " + store.get("oauthaccesstoken"));
        // Names and values are paired by index, and entries beyond the shorter array are ignored.
        // setHeader replaces earlier values, Authorization included, so the varargs pairs applied
        // last win. A trailing unpaired vararg is ignored.
        String[] names = store.getValues("header:name");
        String[] values = store.getValues("header:value");
        for (int i = 0; i < names.length && i < values.length; i++)
            b.setHeader(names[i], values[i]);
        for (int i = 0; i + 1 < headers.length; i += 2)
            b.setHeader(headers[i], headers[i + 1]);
        HttpResponse<String> r;
        try
        {
            HttpClient client = connection == null ? HttpClient.newHttpClient() : connection.getHttpClient();
            r = client.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new ServiceException(0, "The request to " + url + " was interrupted.");
        }
        catch (Exception e)
        {
            throw new ServiceException(0, "Unable to connect to " + url + ": " + e);
        }
        // The Content-Type is empty when absent. The whole header map is kept for Response.header.
        Response answer = new Response(r.statusCode(), r.body(), r.headers().firstValue("Content-Type").orElse(""), r.headers().map());
        if (answer.status < 200 || answer.status > 299)
            throw new ServiceException(answer.status, answer.status + " " + reason(answer.status) + ": " + serverMessage(answer.body));
        return answer;
    }

    private static String reason(int status)
    {
        // Only the listed codes are named; for example, a 502 gives "502 Error".
        switch (status)
        {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 500: return "Internal Server Error";
            default: return "Error";
        }
    }

    // The message of an OData error in JSON or XML, else the body itself.
    @SuppressWarnings("unchecked")
    static String serverMessage(String body)
    {
        // A JSON object whose "error" is a string uses error_description if present, else error.
        // Otherwise error.message is used: an object with "value" in v2, a string in v4. So
        // {"error":{"message":{"value":"Bad key"}}} gives "Bad key". Any parse failure or missing
        // member falls through to the XML search.
        String b = body == null ? "" : body.trim();
        try
        {
            if (b.startsWith("{"))
            {
                Map<String, Object> doc = (Map<String, Object>) JsonParser.parse(b);
                if (doc.get("error") instanceof String)
                    return (String) (doc.get("error_description") != null ? doc.get("error_description") : doc.get("error"));
                Object m = ((Map<String, Object>) doc.get("error")).get("message");
                return String.valueOf(m instanceof Map ? ((Map) m).get("value") : m);
            }
        }
        catch (RuntimeException e)
        {
        }
        // Takes the text of the first message element, whatever its prefix, up to the next "<". If
        // there is none, the whole trimmed body is returned.
        Matcher m = Pattern.compile("<(?:\\w+:)?message[^>]*>([^<]*)<").matcher(b);
        return m.find() ? m.group(1) : b;
    }

    /**
     * One HTTP answer.
     */
    public static class Response
    {
        public final int status;
        public final String body;
        public final String contentType;
        /**
         * Looked up only through header(), which ignores case because the key case comes from the
         * client.
         */
        private final Map<String, List<String>> headers;

        Response(int status, String body, String contentType, Map<String, List<String>> headers)
        {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.headers = headers;
        }

        public String header(String name)
        {
            // Returns the first value of the first name matching without regard to case, or null
            // when none matches or its list is empty.
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
                    return e.getValue().get(0);
            return null;
        }
    }
}
