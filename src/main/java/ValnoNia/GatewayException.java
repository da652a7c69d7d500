package ValnoNia;

/**
 * Root of the provider and SQL errors: a code and the message the code built.
 */
public class GatewayException extends RuntimeException
{
  private final int status;

  public GatewayException(int code, String message)
  {
    super(message);
    status = code;
  }

  public int getStatus()
  {
    return status;
  }
}
