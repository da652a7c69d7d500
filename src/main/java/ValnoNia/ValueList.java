package ValnoNia;

/**
 * The parenthesized value list on the right of IN.
 */
public class ValueList extends ValueExpression
{
  private final ObjectList<SqlExpression> values;

  public ValueList(ObjectList<SqlExpression> values)
  {
    this.values = values;
  }

  public ObjectList<SqlExpression> getValues()
  {
    return values;
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder("(");
    for (int i = 0; i < values.size(); i++)
    {
      text.append(i > 0 ? ", " : "").append(values.get(i));
    }
    return text.append(')').toString();
  }
}
