package ValnoNia;

/**
 * One name listed by GatewayConnection.getFields.
 */
public class FieldInfo
{
    /**
     * Set once in the constructor; the name never changes.
     */
    private final String name;

    public FieldInfo(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
