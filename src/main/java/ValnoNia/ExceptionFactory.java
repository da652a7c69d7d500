package ValnoNia;

/**
 * Makes the exceptions of the SQL engine and the provider (GatewayExceptions) from error descriptions.
 */
public final class ExceptionFactory
{
  private ExceptionFactory()
  {
  }

  public static GatewayException create(ErrorInfo info)
  {
    // Always a DataException, whatever category info holds.
    return new DataException(info.getCode(), info.getMessage());
  }

  /** A DataException as it is; anything else wrapped keeping its message. */
  public static DataException wrap(Exception e)
  {
    // Returned unchanged so nothing is wrapped twice.
    if (e instanceof DataException)
    {
      return (DataException) e;
    }
    DataException wrapped = new DataException(e instanceof GatewayException ? ((GatewayException) e).getStatus() : 0,
      e.getMessage() != null ? e.getMessage() : e.toString());
    wrapped.initCause(e);
    return wrapped;
  }

  /** The HTTP status of a failed request as text, or "" when the failure carries none. */
  public static String getStatus(Exception e)
  {
    // Empty rather than null, so callers can append it directly.
    return e instanceof ServiceException ? String.valueOf(((ServiceException) e).getStatus()) : "";
  }
}
