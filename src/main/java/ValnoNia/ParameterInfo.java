/*
 * A plain holder of the three constructor values, with no check between them. toString gives the
 * argument's text.
 */
package ValnoNia;

/**
 * The value given for an EXEC parameter: an expression, DEFAULT, or nothing.
 */
public class ParameterInfo
{
  private final SqlExpression value;
  private final boolean specified;
  private final boolean isDefault;

  public ParameterInfo(SqlExpression value, boolean specified, boolean isDefault)
  {
    this.value = value;
    this.specified = specified;
    this.isDefault = isDefault;
  }

  public SqlExpression getValue()
  {
    return value;
  }

  public boolean isSpecified()
  {
    return specified;
  }

  public boolean isDefault()
  {
    return isDefault;
  }

  @Override
  public String toString()
  {
    // DEFAULT is printed whatever the value. A null value prints as null.
    return isDefault ? "DEFAULT" : String.valueOf(value);
  }
}
