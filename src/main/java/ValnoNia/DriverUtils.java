package ValnoNia;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Helpers of the driver's entry points.
 */
class DriverUtils {
    /**
     * The config path as given; it is also the session key, so it stays unchanged.
     */
    static String resolveConfig(String path) {
        return path;
    }

    /**
     * Under the JDBC unwrap contract, this throws SQLException when the connection cannot give a
     * ConnectionHandle.
     */
    static Object getHandle(Connection connection) throws SQLException {
        return connection.unwrap(ConnectionHandle.class);
    }

    /**
     * An SQLException as it is; anything else wrapped in one with its message.
     */
    static SQLException wrap(Exception e) {
        // The original is returned so its SQL state and vendor code are kept.
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        return new SQLException(e.getMessage(), e);
    }
}
