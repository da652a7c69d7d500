package ValnoNia;

import java.sql.Types;

/**
 * Gives the value of a custom column from a row's attribute, typed as the column says; the
 * default value when the row has none.
 */
public class ColumnValueResolver
{
    private final Object defaultValue;

    public ColumnValueResolver(Object defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public Object resolve(CustomColumn column, PropertyStore row)
    {
        String v = row.get(column.getSourceKey());
        // A missing or empty attribute gives the default without parsing.
        if (StringUtil.isEmpty(v))
            return defaultValue;
        switch (column.getSqlType())
        {
            case Types.BOOLEAN: return Boolean.valueOf(StringUtil.toBoolean(v, false));
            // A text that is not a number throws NumberFormatException: "1.5" for INTEGER fails.
            case Types.DOUBLE: return Double.valueOf(v);
            case Types.INTEGER: return Integer.valueOf(v);
            default: return v;
        }
    }
}
