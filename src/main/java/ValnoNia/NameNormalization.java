package ValnoNia;

/**
 * How object names are normalized; DEFAULT keeps them as they are.
 */
public class NameNormalization
{
    public static final NameNormalization DEFAULT = new NameNormalization("Default");

    private NameNormalization(String name)
    {
    }

    public static NameNormalization of(String name)
    {
        return new NameNormalization(name);
    }
}
