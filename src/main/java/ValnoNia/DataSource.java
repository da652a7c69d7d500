package ValnoNia;

/**
 * One service (schema) of the connection.
 */
public class DataSource
{
    /**
     * The service name as given, fixed for the object's life.
     */
    private final String name;

    public DataSource(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
