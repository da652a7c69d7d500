package ValnoNia;

/**
 * An Edm primitive type, such as Edm.String.
 */
public class PrimitiveTypeInfo extends TypeInfo
{
    /**
     * The name is handed to TypeInfo unchanged, such as Edm.String.
     */
    public PrimitiveTypeInfo(String name)
    {
        super(name);
    }
}
