package ValnoNia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A pipe processor that canonicalizes its input (XML-DSig canonicalization, through Apache
 * Santuario). Algorithms 0-5: C14N, C14N with comments, exclusive C14N (with comments), C14N 1.1
 * (with comments); preserveComments turns an algorithm without comments into its variant with them.
 * The inclusive prefixes are the InclusiveNamespaces PrefixList of the exclusive algorithms; the
 * exclusive prefixes name namespace declarations the inclusive algorithms leave out where nothing
 * in scope uses them. skipLs / skipRs drop the whitespace before / after the input.
 */
class TransformProcessor extends XmlProcessor {

    private static final String[] ALGORITHMS = {
        Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS, Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS,
        Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS, Canonicalizer.ALGO_ID_C14N_EXCL_WITH_COMMENTS,
        Canonicalizer.ALGO_ID_C14N11_OMIT_COMMENTS, Canonicalizer.ALGO_ID_C14N11_WITH_COMMENTS };

    static {
        Init.init();
    }

    private String inclusivePrefixes = null;
    private String exclusivePrefixes = null;
    private int algorithm = 0;
    private boolean skipRs = false;
    private boolean skipLs = false;
    private boolean preserveComments = false;

    public TransformProcessor(Object owner, Object parent) {
        super(owner, parent);
    }

    public void setInclusivePrefixes(String prefixes) {
        inclusivePrefixes = prefixes;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setSkipRs(boolean skip) {
        skipRs = skip;
    }

    public void setSkipLs(boolean skip) {
        skipLs = skip;
    }

    public void setExclusivePrefixes(String prefixes) {
        exclusivePrefixes = prefixes;
    }

    public void setPreserveComments(boolean preserve) {
        preserveComments = preserve;
    }

    @Override
    protected String transform(String text) {
        if (skipLs) text = text.replaceAll("^\\s+", "");
        if (skipRs) text = text.replaceAll("\\s+$", "");
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // report by exception only
            Document doc = db.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            int id = preserveComments && algorithm % 2 == 0 ? algorithm + 1 : algorithm;
            Canonicalizer canonicalizer = Canonicalizer.getInstance(ALGORITHMS[id]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (id == 2 || id == 3) {
                canonicalizer.canonicalizeSubtree(doc, inclusivePrefixes, out);
            } else {
                if (!StringUtil.isEmpty(exclusivePrefixes)) {
                    dropUnused(doc.getDocumentElement(), Arrays.asList(exclusivePrefixes.trim().split("\\s+")));
                }
                canonicalizer.canonicalizeSubtree(doc, out);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ProcessingException(603, "The transform failed: " + ComponentException.describe(e));
        }
    }

    // removes the declarations of the listed prefixes ("#default" for xmlns) that no element or
    // attribute under their element uses
    private static void dropUnused(Element element, List<String> prefixes) {
        NamedNodeMap attrs = element.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr attr = (Attr) attrs.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI())) continue;
            String prefix = "xmlns".equals(attr.getName()) ? "#default" : attr.getLocalName();
            if (prefixes.contains(prefix) && !uses(element, "#default".equals(prefix) ? null : prefix)) {
                element.removeAttributeNode(attr);
            }
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) dropUnused((Element) children.item(i), prefixes);
        }
    }

    private static boolean uses(Element element, String prefix) {
        if (prefix == null ? element.getPrefix() == null && element.getNamespaceURI() != null : prefix.equals(element.getPrefix())) {
            return true;
        }
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            if (prefix != null && prefix.equals(attrs.item(i).getPrefix())) return true;
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element && uses((Element) children.item(i), prefix)) return true;
        }
        return false;
    }
}
