package ValnoNia;

/**
 * A type of the model, named as the document names it.
 */
public class TypeInfo
{
    public String name;

    public TypeInfo(String name)
    {
        this.name = name;
    }
}
