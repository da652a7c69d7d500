package ValnoNia;

import java.math.BigDecimal;

/**
 * A constant of the SQL text: a string, a number, a boolean or NULL.
 */
public class Literal extends ValueExpression
{
  private Object value;
  /** The column a constant column transform replaced by this constant, whose type its values keep; else null. */
  ColumnReference column;

  public Literal(Object value)
  {
    this.value = value;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  @Override
  public String getText(String dflt)
  {
    return value == null ? dflt : value.toString();
  }

  @Override
  public String toString()
  {
    if (value == null)
    {
      return "NULL";
    }
    if (value instanceof Number || value instanceof Boolean)
    {
      return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }
    return "'" + value.toString().replace("'", "''") + "'";
  }
}
