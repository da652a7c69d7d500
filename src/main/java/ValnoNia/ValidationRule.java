package ValnoNia;

import java.sql.SQLException;

/**
 * A rule a connection property must meet at connect.
 */
public interface ValidationRule
{
    void validate(String name, String value) throws SQLException;
}
