/*
 * Static helpers for OData requests. They filter system query options out of a query string and
 * resolve entity names against a schema model using namespace, container and alias prefixes. They
 * also keep the namespace and service names from a URL in the request's session context, with
 * request parameters as a fallback. Failures in lookups and session access give null or are
 * ignored, and are never thrown.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODataUtil
{
    /**
     * Standard OData system query options; encodeUrlParams drops these, matching them without regard
     * to case.
     */
    private static String[] systemOptions = { "$expand", "$filter", "$format", "$orderby", "$skip", "$top", "$skiptoken", "$inlinecount", "$select" };

    /**
     * Splits on "&" and on the first "=" only. For example, "$top=5&city=a=b&flag" becomes city
     * with a=b and flag with an empty value, and $top is dropped. Empty input gives "".
     */
    public static String encodeUrlParams(String qs)
    {
        if (StringUtil.isEmpty(qs))
            return "";
        
        ArrayList ap = new ArrayList();
        String[] fields = StringUtil.split(qs, "&");

        for (String field : fields)
        {
            String[] kv = field.split("=", 2);
            // A field without "=" is kept with an empty value.
            if (!StringUtil.containsValue(systemOptions, kv[0], true)) ap.add(new NameValuePair(kv[0], kv.length > 1 ? kv[1] : ""));
        }

        return GatewayUtil.buildQueryString(ap, true, false);
    }

    /**
     * Maps each entry's short name to its qualified name; a later entry with the same short name
     * overwrites an earlier one.
     */
    public static Hashtable<String, String> getNamespaceAliases(Schema model)
    {
        Hashtable m = new Hashtable();

        for (EntityInfo item : model.entries)
            m.put(item.name, item.qualifiedName);

        return m;
    }

    /**
     * Tries the exact name first. If that fails, it strips a known prefix and looks up schemaAlias
     * plus the short name, then the qualified name from aliasMap. Any exception during lookup
     * gives null.
     */
    public static EntityInfo findEntityInfo(Schema model, String entryName, Hashtable<String, String> aliasMap)
    {
        EntityInfo e = null;
        String name = null;
        try
        {
            if (model.entryMap.containsKey(entryName))
                e = model.entryMap.get(entryName);
            else
            {
                // Namespace plus container is tested before namespace alone. With namespace NS and
                // container C, "NS.C.Orders" gives "Orders", which is then looked up as
                // schemaAlias + ".Orders".
                if (entryName.startsWith(model.namespace + "." + model.containerName))
                    name = entryName.substring((model.namespace + "." + model.containerName).length() + 1);
                else if (entryName.startsWith(model.namespace + "."))
                    name = entryName.substring(model.namespace.length() + 1);
                else if (entryName.startsWith(model.schemaAlias + "."))
                    name = entryName.substring(model.schemaAlias.length() + 1);
                
                if (name != null)
                {
                    String alias = model.schemaAlias + "." + name;

                    if (model.entryMap.containsKey(alias))
                        e = model.entryMap.get(alias);
                    else if (aliasMap.containsKey(name))
                        e = model.entryMap.get(aliasMap.get(name));
                }
            }
        } catch (Exception err)
        {
            return null;
        }

        return e;
    }

    /**
     * Returns null instead of throwing when s is null or the indexes are out of range.
     */
    public static String substring(String s, int b, int e)
    {
        String result = null;
        try
        {
            result = s.substring(b, e);
        } catch (Exception exception)
        {
        }

        return result;
    }

    /**
     * The value stored in the session takes priority; the request parameter is used only when that
     * value is empty.
     */
    public static String getServiceName(RequestContext ctx)
    {
        String serviceName = getStoredValue(ctx, "_service");

        if (StringUtil.isEmpty(serviceName))
            serviceName = ctx.getParameter("service");

        return serviceName;
    }

    public static String getNamespace(RequestContext ctx)
    {
        String namespace = getStoredValue(ctx, "_namespace");

        if (StringUtil.isEmpty(namespace))
            namespace = ctx.getParameter("namespace");

        return namespace;
    }

    /**
     * Any failure, including a context that is not a GatewayRequestContext, gives null.
     */
    public static String getStoredValue(RequestContext ctx, String name)
    {
        try
        {
            return (String) GatewayUtil.getAttribute(((GatewayRequestContext) ctx).getSessionContext(), name);
        } catch (Exception err)
        {
        }

        return null;
    }

    public static void parseNamespaceAndService(String url, RequestContext ctx)
    {
        // Group 1 is the segment after the "opu/odata..." segment, and group 2 is the optional
        // segment after that. For example, "/x/opu/odata/ns1/svc1/Items" gives ns1 and svc1.
        String regEx = "opu/odata[^/]*(?=/)/([^/]+)(?:/([^/]+))?";
        RegexMatcher matcher = (new RegexPattern(regEx)).matcher(url);
        if (!matcher.find()) return;
        String ns = matcher.group(1);
        String service = matcher.group(2);

        // Only non-empty segments are stored, so an earlier stored value stays when a segment is
        // missing.
        if (!StringUtil.isEmpty(ns))
            storeValue("_namespace", ns, (GatewayRequestContext) ctx);
        if (!StringUtil.isEmpty(service))
            storeValue("_service", service, (GatewayRequestContext) ctx);
    }

    /**
     * Errors while writing the session attribute are swallowed.
     */
    private static void storeValue(String key, String value, GatewayRequestContext ctx)
    {
        try
        {
            GatewayUtil.setAttribute(ctx.getSessionContext(), key, value);
        } catch (Exception err)
        {
        }
    }
}
