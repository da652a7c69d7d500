package ValnoNia;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * What the driver hands a new connection: itself, the caller's normalised properties and the URL.
 */
public interface ConnectionHandle {
    /**
     * Receives the driver itself and the caller's properties; the URL comes through setUrl.
     */
    void init(Driver driver, Properties props) throws SQLException;

    void setUrl(String url);
}
