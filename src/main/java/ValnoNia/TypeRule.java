package ValnoNia;

import java.sql.SQLException;
import java.sql.Types;

/**
 * A property that is given must be a value of the SQL type (java.sql.Types).
 */
public class TypeRule implements ValidationRule
{
    private final int type;

    private TypeRule(int type)
    {
        this.type = type;
    }

    public static TypeRule of(int type)
    {
        return new TypeRule(type);
    }

    public void validate(String name, String value) throws SQLException
    {
        if (StringUtil.isEmpty(value))
            return;
        boolean ok = true;
        if (type == Types.INTEGER)
            ok = value.trim().matches("[-+]?\\d+");
        else if (type == Types.BOOLEAN)
            ok = value.trim().matches("(?i)true|false");
        if (!ok)
            throw new SQLException(Errors.format("The value '{1}' of the connection property '{0}' is not valid.", new Object[] { name, value }));
    }
}
