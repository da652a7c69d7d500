package ValnoNia;

/**
 * A column (optionally qualified), a variable (@x, @@[scope.]x) or, in CALL, an argument with its value.
 */
public class ColumnReference extends ValueExpression
{
  private final String qualifier;
  private final String name;
  /**
   * Set only for CALL arguments. The other fields are fixed at construction.
   */
  private Object value;
  private String variableScope;

  public ColumnReference(String name)
  {
    this(null, name);
  }

  public ColumnReference(String qualifier, String name)
  {
    this.qualifier = qualifier;
    this.name = name;
  }

  /** A variable reference; scope "@" for a user variable, else GLOBAL, SESSION or LOCAL. */
  public static ColumnReference variable(String scope, String name)
  {
    ColumnReference ref = new ColumnReference(null, name);
    ref.variableScope = scope;
    return ref;
  }

  public String getQualifier()
  {
    return qualifier;
  }

  public String getName()
  {
    return name;
  }

  /** The argument value of a CALL, or null. */
  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  public boolean isVariable()
  {
    // Only the variable factory sets a scope, so only its references are variables.
    return variableScope != null;
  }

  public String getScope()
  {
    return variableScope;
  }

  @Override
  public String toString()
  {
    if (variableScope != null)
    {
      // "@" prints as @x. Other scopes print as @@SESSION.x and the like.
      return "@".equals(variableScope) ? "@" + name : "@@" + variableScope + "." + name;
    }
    // Names are bracketed except "*": [t].[Price], [t].*. A null name prints as "".
    String text = name == null ? "" : (name.equals("*") ? name : "[" + name + "]");
    return qualifier == null ? text : "[" + qualifier + "]." + text;
  }
}
