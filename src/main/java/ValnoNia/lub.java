package ValnoNia;

/**
 * The definition of a constraint of ALTER TABLE ... ADD CONSTRAINT: its name and its text.
 */
public final class lub
{
    private final String name;
    private final String definition;

    public lub (String name, String definition)
    {
        this.name = name;
        this.definition = definition;
    }

    @Override
    public String toString ()
    {
        return "CONSTRAINT " + name + " " + definition;
    }
}
