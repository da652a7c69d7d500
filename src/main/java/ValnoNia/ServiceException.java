/*
 * A ProviderException subtype carrying a numeric code and a message.
 */
package ValnoNia;

public class ServiceException extends ProviderException
{
  public ServiceException(int code, String message)
  {
    super(code, message);
  }
}
