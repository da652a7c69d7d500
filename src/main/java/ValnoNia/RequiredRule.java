/*
 * Rejects a connection property whose value is empty, with an SQLException that names the
 * property.
 */
package ValnoNia;

import java.sql.SQLException;

/**
 * The property must not be empty.
 */
public class RequiredRule implements ValidationRule
{
    public static RequiredRule create()
    {
        return new RequiredRule();
    }

    public void validate(String name, String value) throws SQLException
    {
        // Emptiness is judged by StringUtil.isEmpty, the same test that lets RegexRule skip a
        // value.
        if (StringUtil.isEmpty(value))
            throw new SQLException(Errors.format("The connection property '{0}' is required.", new Object[] { name }));
    }
}
