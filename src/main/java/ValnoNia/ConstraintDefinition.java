package ValnoNia;

/**
 * The definition of a constraint of ALTER TABLE ... ADD CONSTRAINT: its name and its text.
 */
public final class ConstraintDefinition
{
    private final String name;
    private final String definition;

    public ConstraintDefinition (String name, String definition)
    {
        this.name = name;
        this.definition = definition;
    }

    @Override
    public String toString ()
    {
        // Gives the clause as written, e.g. "CONSTRAINT pk PRIMARY KEY (id)".
        return "CONSTRAINT " + name + " " + definition;
    }
}
