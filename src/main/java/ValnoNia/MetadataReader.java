package ValnoNia;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a $metadata document of OData V2 or V4 into a ServiceMetadata. Elements are matched by
 * local name, so the V4 Annotations that SAP puts into a V2 schema are read too.
 */
public class MetadataReader implements ResponseReader
{
    static final String SAP_NS = "http://www.sap.com/Protocols/SAPData";

    private boolean followReferences;
    private ServiceMetadata metadata;

    // Referenced documents (edmx:Reference) are read only when this is set; none is read now.
    public void setFollowReferences(boolean followReferences)
    {
        this.followReferences = followReferences;
    }

    public ServiceMetadata getMetadata()
    {
        return metadata;
    }

    public String getRequestPath()
    {
        return "$metadata";
    }

    public void read(InputStream in, String contentType) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setExpandEntityReferences(false);
        Document doc = f.newDocumentBuilder().parse(in);
        Element root = doc.getDocumentElement();
        ServiceMetadata md = new ServiceMetadata();
        md.version = root.getAttribute("Version").startsWith("4") ? "4.0" : "2.0";

        Map<String, EntityType> types = new HashMap<String, EntityType>();
        Map<String, Element> operations = new HashMap<String, Element>();
        Vector<Element> schemaElements = elements(root, "Schema", true);
        for (Element se : schemaElements)
        {
            Schema schema = new Schema();
            schema.namespace = se.getAttribute("Namespace");
            schema.schemaAlias = StringUtil.isEmpty(se.getAttribute("Alias")) ? null : se.getAttribute("Alias");
            for (Element te : elements(se, null, false))
            {
                String local = te.getLocalName();
                String name = te.getAttribute("Name");
                if (local.equals("EntityType") || local.equals("ComplexType"))
                {
                    EntityType type = new EntityType(name);
                    type.qualifiedName = schema.namespace + "." + name;
                    for (Element ke : elements(te, "PropertyRef", true))
                        type.keys.add(ke.getAttribute("Name"));
                    for (Element pe : elements(te, "Property", false))
                    {
                        PropertyInfo p = readProperty(pe);
                        type.properties.put(p.name, p);
                    }
                    putTwice(types, schema, name, type);
                }
                else if (local.equals("Function") || local.equals("Action"))
                {
                    if (!operations.containsKey(schema.namespace + "." + name))
                        putTwice(operations, schema, name, te);
                }
            }
            md.schemas.add(schema);
        }

        for (int i = 0; i < md.schemas.size(); i++)
        {
            Schema schema = md.schemas.get(i);
            Element se = schemaElements.get(i);
            for (Element ce : elements(se, "EntityContainer", false))
            {
                schema.containerName = ce.getAttribute("Name");
                for (Element e : elements(ce, null, false))
                    readContainerChild(schema, e, types, operations);
            }
            for (Element ae : elements(se, "Annotations", false))
            {
                if (schema.annotations == null)
                    schema.annotations = new Vector<TargetAnnotations>();
                schema.annotations.add(readAnnotations(ae));
            }
        }
        for (EntityType type : types.values())
            for (PropertyInfo p : type.properties.values())
                resolveType(p, types);
        for (Schema schema : md.schemas)
            for (FunctionInfo fi : schema.functions)
                for (PropertyInfo p : fi.parameters)
                    resolveType(p, types);
        metadata = md;
    }

    private void readContainerChild(Schema schema, Element e, Map<String, EntityType> types, Map<String, Element> operations)
    {
        String local = e.getLocalName();
        String name = e.getAttribute("Name");
        if (local.equals("EntitySet") || local.equals("Singleton"))
        {
            EntityInfo info = new EntityInfo();
            info.name = name;
            info.singleton = local.equals("Singleton");
            info.qualifiedName = schema.namespace + "." + schema.containerName + "/" + name;
            String typeName = info.singleton ? e.getAttribute("Type") : e.getAttribute("EntityType");
            info.entityType = types.get(typeName);
            info.attributes = sapAttributes(e);
            schema.entries.add(info);
            schema.entryMap.put(info.qualifiedName, info);
            if (schema.schemaAlias != null)
                schema.entryMap.put(schema.schemaAlias + "." + schema.containerName + "/" + name, info);
            if (info.entityType != null)
            {
                String simple = info.entityType.name;
                schema.entryMap.putIfAbsent(schema.namespace + "." + simple, info);
                if (schema.schemaAlias != null)
                    schema.entryMap.putIfAbsent(schema.schemaAlias + "." + simple, info);
            }
        }
        else if (local.equals("FunctionImport") || local.equals("ActionImport"))
        {
            FunctionInfo fi = new FunctionInfo();
            fi.name = name;
            fi.entitySet = StringUtil.isEmpty(e.getAttribute("EntitySet")) ? null : e.getAttribute("EntitySet");
            Element definition = e;
            if (local.equals("ActionImport"))
            {
                fi.action = true;
                fi.httpMethod = "POST";
                definition = operations.get(e.getAttribute("Action"));
            }
            else if (!StringUtil.isEmpty(e.getAttribute("Function")))
                definition = operations.get(e.getAttribute("Function"));
            else
            {
                for (Attr a : attributes(e))
                    if (a.getLocalName().equals("HttpMethod"))
                        fi.httpMethod = a.getValue();
            }
            if (definition == null)
                return;
            fi.returnType = definition.getAttribute("ReturnType");
            for (Element re : elements(definition, "ReturnType", false))
                fi.returnType = re.getAttribute("Type");
            // the binding parameter of a bound operation (the first) is not passed by the caller
            boolean skip = "true".equals(definition.getAttribute("IsBound"));
            for (Element pe : elements(definition, "Parameter", false))
            {
                if (!skip)
                    fi.parameters.add(readProperty(pe));
                skip = false;
            }
            schema.functions.add(fi);
        }
    }

    private static <T> void putTwice(Map<String, T> map, Schema schema, String name, T value)
    {
        map.put(schema.namespace + "." + name, value);
        if (schema.schemaAlias != null)
            map.put(schema.schemaAlias + "." + name, value);
    }

    private static PropertyInfo readProperty(Element pe)
    {
        PropertyInfo p = new PropertyInfo();
        p.name = pe.getAttribute("Name");
        p.typeName = pe.getAttribute("Type");
        p.nullable = !"false".equalsIgnoreCase(pe.getAttribute("Nullable"));
        p.maxLength = StringUtil.toInt(pe.getAttribute("MaxLength"), -1);
        p.precision = StringUtil.toInt(pe.getAttribute("Precision"), -1);
        p.scale = StringUtil.toInt(pe.getAttribute("Scale"), -1);
        p.attributes = sapAttributes(pe);
        return p;
    }

    private static void resolveType(PropertyInfo p, Map<String, EntityType> types)
    {
        String t = p.typeName;
        if (t.startsWith("Collection(") && t.endsWith(")"))
            t = t.substring(11, t.length() - 1);
        if (t.startsWith("Edm."))
            p.type = new PrimitiveTypeInfo(t);
        else
        {
            p.complex = true;
            p.type = types.containsKey(t) ? types.get(t) : new TypeInfo(t.substring(t.lastIndexOf('.') + 1));
        }
    }

    private static TargetAnnotations readAnnotations(Element ae)
    {
        TargetAnnotations ta = new TargetAnnotations();
        ta.target = ae.getAttribute("Target");
        for (Element te : elements(ae, "Annotation", false))
        {
            AnnotationTerm term = new AnnotationTerm();
            term.name = te.getAttribute("Term");
            for (String a : new String[] { "Path", "Bool", "String", "EnumMember", "Int" })
                if (te.hasAttribute(a))
                    term.attributes.put(a, te.getAttribute(a));
            if (te.hasAttribute("EnumMember"))
                term.values = split(te.getAttribute("EnumMember"));
            for (Element ve : elements(te, null, true))
            {
                String local = ve.getLocalName();
                if (local.equals("EnumMember") || local.equals("String"))
                {
                    if (term.values == null)
                        term.values = new Vector<String>();
                    term.values.addAll(split(ve.getTextContent()));
                }
                else if (local.equals("Record"))
                {
                    AnnotationRecord record = new AnnotationRecord();
                    for (Element pv : elements(ve, "PropertyValue", false))
                    {
                        PropertyValue value = new PropertyValue();
                        value.name = pv.getAttribute("Property");
                        value.value = pv.getTextContent().trim();
                        for (String a : new String[] { "Bool", "String", "Path", "EnumMember", "Int", "Decimal" })
                            if (pv.hasAttribute(a))
                                value.value = pv.getAttribute(a);
                        record.values.add(value);
                    }
                    term.records.add(record);
                }
            }
            ta.terms.add(term);
        }
        return ta;
    }

    private static Vector<String> split(String s)
    {
        Vector<String> v = new Vector<String>();
        for (String part : s.trim().split("\\s+"))
            if (part.length() > 0)
                v.add(part);
        return v;
    }

    private static Hashtable<String, String> sapAttributes(Element e)
    {
        Hashtable<String, String> h = new Hashtable<String, String>();
        for (Attr a : attributes(e))
            if (SAP_NS.equals(a.getNamespaceURI()))
                h.put(a.getLocalName(), a.getValue());
        return h;
    }

    private static Vector<Attr> attributes(Element e)
    {
        Vector<Attr> v = new Vector<Attr>();
        NamedNodeMap map = e.getAttributes();
        for (int i = 0; i < map.getLength(); i++)
            v.add((Attr) map.item(i));
        return v;
    }

    // The child elements (or all descendants when deep) with the given local name; null takes all.
    static Vector<Element> elements(Element parent, String local, boolean deep)
    {
        Vector<Element> v = new Vector<Element>();
        NodeList list = deep ? parent.getElementsByTagNameNS("*", local == null ? "*" : local) : parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (n instanceof Element && (local == null || local.equals(n.getLocalName())))
                v.add((Element) n);
        }
        return v;
    }
}
