package ValnoNia;

import java.util.Vector;

/**
 * A function or action import: its HTTP method, return type and parameters.
 */
public class FunctionInfo
{
    public String name;
    /**
     * Starts as GET; parameters starts as an empty list, not null.
     */
    public String httpMethod = "GET";
    public boolean action;
    public String returnType;
    public String entitySet;
    public Vector<PropertyInfo> parameters = new Vector<PropertyInfo>();
}
