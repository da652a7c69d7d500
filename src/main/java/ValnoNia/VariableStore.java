package ValnoNia;

import java.util.Map;
import java.util.TreeMap;

/**
 * A store of server variables, names ignoring case. The system store knows the MySQL variables a client
 * reads and lets only those be set; the user store (@x) takes any name.
 */
final class VariableStore
{
    public static final String VERSION = "version";
    public static final String CHARACTER_SET_CLIENT = "character_set_client";
    public static final String CHARACTER_SET_RESULTS = "character_set_results";
    public static final String CHARACTER_SET_CONNECTION = "character_set_connection";

    private final Map<String, String> values = new TreeMap<String, String> (String.CASE_INSENSITIVE_ORDER);
    private final boolean open;

    /**
     * @param open
     *            true for a store where any name may be set.
     */
    public VariableStore (boolean open)
    {
        this.open = open;
    }

    /**
     * The system variables with their defaults.
     */
    public static VariableStore systemDefaults ()
    {
        VariableStore s = new VariableStore (false);
        String[] defaults =
            { VERSION, "8.0.30", "version_comment", "ValnoNia MySQL-protocol front end", CHARACTER_SET_CLIENT,
                "utf8mb4", CHARACTER_SET_RESULTS, "utf8mb4", CHARACTER_SET_CONNECTION, "utf8mb4",
                "character_set_server", "utf8mb4", "character_set_database", "utf8mb4", "collation_connection",
                "utf8mb4_general_ci", "collation_server", "utf8mb4_general_ci", "collation_database",
                "utf8mb4_general_ci", "autocommit", "1", "sql_mode", "", "time_zone", "SYSTEM",
                "system_time_zone", "UTC", "max_allowed_packet", "16777216", "tx_isolation", "REPEATABLE-READ",
                "transaction_isolation", "REPEATABLE-READ", "tx_read_only", "0", "transaction_read_only", "0",
                "wait_timeout", "28800", "interactive_timeout", "28800", "net_write_timeout", "60",
                "lower_case_table_names", "0", "auto_increment_increment", "1", "net_buffer_length", "16384",
                "init_connect", "", "license", "GPL", "version_compile_os", "Linux" };
        for (int i = 0; i < defaults.length; i += 2)
        {
            s.values.put (defaults [i], defaults [i + 1]);
        }
        return s;
    }

    public synchronized String get (String name)
    {
        return values.get (name);
    }

    public synchronized void set (String name, String value)
    {
        values.put (name, value);
    }

    public synchronized boolean isSettable (String name)
    {
        return open || values.containsKey (name);
    }

    /**
     * The names and values, in name order.
     */
    public synchronized Map<String, String> snapshot ()
    {
        Map<String, String> copy = new TreeMap<String, String> (String.CASE_INSENSITIVE_ORDER);
        copy.putAll (values);
        return copy;
    }
}
