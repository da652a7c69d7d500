package ValnoNia;

import java.sql.SQLException;
import java.util.Set;

/**
 * Base of the JDBC driver: checks the option names a caller or a config file gives.
 */
abstract class AbstractDriver {
    /**
     * Refuses a normalised option name that is not among the known names.
     */
    protected void registerKnownName(Set<String> known, String name) throws SQLException {
        if (!known.contains(name)) {
            throw new SQLException("Unknown connection property: " + name);
        }
    }
}
