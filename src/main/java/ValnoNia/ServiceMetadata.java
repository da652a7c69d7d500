package ValnoNia;

import java.util.Vector;

/**
 * The model of one $metadata document: its schemas and the OData version ("2.0" or "4.0").
 */
public class ServiceMetadata
{
    public Vector<Schema> schemas = new Vector<Schema>();
    /**
     * Held as text such as "4.0", not as a number.
     */
    public String version;
}
