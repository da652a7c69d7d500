package ValnoNia;

/**
 * One key = value option of CREATE DATABASE.
 */
final class DatabaseOption
{
    /**
     * Both fields start null and are set after construction.
     */
    public String name;
    public String value;

    public DatabaseOption ()
    {
    }
}
