/*
 * A DataException built from a code and a message only.
 */
package ValnoNia;

public class ProviderException extends DataException
{
  public ProviderException(int code, String message)
  {
    super(code, message);
  }
}
