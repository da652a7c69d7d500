package ValnoNia;

/**
 * The user of a session and the host it connected from.
 */
final class UserInfo
{
    private final String name;
    private final String host;

    public UserInfo (String name, String host)
    {
        this.name = name;
        this.host = host;
    }

    public String getName ()
    {
        return name;
    }

    public String getHost ()
    {
        return host;
    }
}
