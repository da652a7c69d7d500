/*
 * Represents a SQL function call by its name, its argument list and its star and DISTINCT flags,
 * and prints it back as SQL text.
 */
package ValnoNia;

/**
 * A function call: NAME(args), NAME(*) or NAME(DISTINCT args).
 */
public class FunctionCall extends ValueExpression
{
  private final String name;
  private final ObjectList<SqlExpression> arguments;
  private final boolean star;
  private final boolean distinct;

  public FunctionCall(String name, ObjectList<SqlExpression> arguments, boolean star, boolean distinct)
  {
    this.name = name;
    this.arguments = arguments;
    this.star = star;
    this.distinct = distinct;
  }

  public String getName()
  {
    return name;
  }

  public ObjectList<SqlExpression> getArguments()
  {
    return arguments;
  }

  public boolean isStar()
  {
    return star;
  }

  public boolean isDistinct()
  {
    return distinct;
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder(name).append('(');
    // When star is set, the DISTINCT flag and the arguments are not printed, so the text is always
    // NAME(*).
    if (star)
    {
      text.append('*');
    }
    else
    {
      if (distinct)
      {
        text.append("DISTINCT ");
      }
      // Arguments are joined by ", ", so DISTINCT with arguments a and b gives NAME(DISTINCT a,
      // b). An empty list gives NAME().
      for (int i = 0; i < arguments.size(); i++)
      {
        text.append(i > 0 ? ", " : "").append(arguments.get(i));
      }
    }
    return text.append(')').toString();
  }
}
