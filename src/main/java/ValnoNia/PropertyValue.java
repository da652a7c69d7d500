package ValnoNia;

/**
 * One property value of an annotation record.
 */
public class PropertyValue
{
    /**
     * Both fields start null. Nothing here requires either one to be set.
     */
    public String name;
    public String value;
}
