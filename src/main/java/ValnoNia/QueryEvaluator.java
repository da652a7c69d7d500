package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the WHERE comparisons that OData's $filter can take (=, <>, !=, >, <, >=, <= on a column and a
 * value) and writes them, joined by "and", with literals typed after the entity's properties. The
 * engine still applies the whole WHERE to the rows it gets back.
 */
public class QueryEvaluator
{
    private static final String[] SQL_OPERATORS = { "=", "<>", "!=", ">", "<", ">=", "<=" };
    /**
     * Parallel to SQL_OPERATORS by index. Both <> and != become ne.
     */
    private static final String[] ODATA_OPERATORS = { "eq", "ne", "ne", "gt", "lt", "ge", "le" };

    public QueryEvaluator()
    {
    }

    public boolean accepts(String operator)
    {
        return StringUtil.containsValue(SQL_OPERATORS, operator == null ? null : operator.trim(), false);
    }

    // Adds the comparison to the inputs of EXECUTESEARCH (filter:column, filter:operator,
    // filter:value); false when $filter cannot take the operator.
    public boolean add(PropertyStore input, String column, String operator, String value)
    {
        if (!accepts(operator))
            return false;
        // Each comparison adds one entry to each of the three lists, so the same index ties them
        // together.
        input.add("filter:column", column);
        input.add("filter:operator", operator.trim());
        input.add("filter:value", value);
        return true;
    }

    // The $filter of the inputs' comparisons on properties of the type, or null when there is none.
    public String toFilter(PropertyStore input, EntityType type, boolean v4)
    {
        String[] columns = input.getValues("filter:column");
        String[] operators = input.getValues("filter:operator");
        String[] values = input.getValues("filter:value");
        List<String> parts = new ArrayList<String>();
        // Stops at the shorter of the column and operator lists. A missing value counts as null.
        for (int i = 0; i < columns.length && i < operators.length; i++)
        {
            PropertyInfo property = EntitySetOperation.property(type, columns[i]);
            // Comparisons on unknown or complex properties are left to the engine's own WHERE.
            if (property == null || property.complex || !accepts(operators[i]))
                continue;
            int op = java.util.Arrays.asList(SQL_OPERATORS).indexOf(operators[i]);
            String value = i < values.length ? values[i] : null;
            // A null value is kept only for =, <> and != (eq null, ne null). Ordering comparisons
            // with null are dropped.
            if (value == null && op > 2)
                continue;
            parts.add(property.name + " " + ODATA_OPERATORS[op] + " " + literal(value, property.typeName, v4));
        }
        return parts.isEmpty() ? null : String.join(" and ", parts);
    }

    // The URL literal of a value of the Edm type, in the form of OData V2 or V4.
    public static String literal(String value, String edmType, boolean v4)
    {
        if (value == null)
            return "null";
        // An untyped property is quoted as a string.
        String t = edmType == null ? "Edm.String" : edmType;
        switch (t)
        {
            case "Edm.Int16": case "Edm.Int32": case "Edm.Byte": case "Edm.SByte": case "Edm.Double": case "Edm.Single":
                return value;
            case "Edm.Boolean":
                return String.valueOf(StringUtil.toBoolean(value, false));
            case "Edm.Int64":
                // V2 marks 64-bit integers and decimals with a suffix. For example, 5 becomes 5L
                // or 5M.
                return v4 ? value : value + "L";
            case "Edm.Decimal":
                return v4 ? value : value + "M";
            case "Edm.Guid":
                return v4 ? value : "guid'" + value + "'";
            case "Edm.DateTime":
                return "datetime'" + value + "'";
            case "Edm.DateTimeOffset":
                return v4 ? value : "datetimeoffset'" + value + "'";
            case "Edm.Time":
                return "time'" + value + "'";
            case "Edm.Date": case "Edm.TimeOfDay":
                return value;
            default:
                // Single quotes are doubled, so it's becomes 'it''s'.
                return "'" + value.replace("'", "''") + "'";
        }
    }
}
