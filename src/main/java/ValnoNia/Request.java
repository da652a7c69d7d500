package ValnoNia;

/**
 * One client request of the MySQL protocol: the SQL text of a COM_QUERY.
 */
final class Request
{
    // Command names of the MySQL client/server protocol, by command code.
    private static final String[] COMMANDS =
        { "Sleep", "Quit", "Init DB", "Query", "Field List", "Create DB", "Drop DB", "Refresh", "Shutdown",
            "Statistics", "Processlist", "Connect", "Kill", "Debug", "Ping" };

    private final String sql;

    public Request (String sql)
    {
        this.sql = sql;
    }

    public String getSql ()
    {
        return sql;
    }

    /**
     * The table index is the command code, so the order of COMMANDS matters. Codes outside the
     * table give text such as "Command 20".
     */
    public static String commandName (int command)
    {
        return command >= 0 && command < COMMANDS.length ? COMMANDS [command] : "Command " + command;
    }
}
