package ValnoNia;

import java.util.Map;

/**
 * Where a column transform is at: the select being rewritten and the constant each column is held to by its WHERE.
 */
public class VisitContext
{
    private final SelectStatement select;
    private final Map<String, Literal> constants;

    public VisitContext(SelectStatement select, Map<String, Literal> constants)
    {
        this.select = select;
        this.constants = constants;
    }

    public SelectStatement getSelect()
    {
        return select;
    }

    /** The literal the WHERE holds the column to, or null. */
    public Literal getConstant(ColumnReference column)
    {
        return constants.get(key(column.getQualifier(), column.getName()));
    }

    static String key(String qualifier, String name)
    {
        return (qualifier == null ? "" : qualifier.toLowerCase()) + "." + name.toLowerCase();
    }
}
