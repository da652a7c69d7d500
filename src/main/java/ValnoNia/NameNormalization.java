package ValnoNia;

/**
 * How object names are normalized; DEFAULT keeps them as they are.
 */
public class NameNormalization
{
    /**
     * Only this constant and of create instances; the constructor is private.
     */
    public static final NameNormalization DEFAULT = new NameNormalization();

    private NameNormalization()
    {
    }

    public static NameNormalization of(String name)
    {
        return new NameNormalization();
    }
}
