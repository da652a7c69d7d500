/*
 * A GatewayException carrying a numeric code, such as 1046 for "No database selected".
 */
package ValnoNia;

public class DataException extends GatewayException
{
  public DataException(int code, String message)
  {
    super(code, message);
  }
}
