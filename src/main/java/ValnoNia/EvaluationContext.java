package ValnoNia;

/**
 * What an SQL function is evaluated in: the provider access of the statement (null when there is none),
 * which SCOPE_IDENTITY asks for the connection's last inserted key; the other functions only pass it along.
 */
public class EvaluationContext
{
  /**
   * May be null; every reader must check it, as getLastInsertKey does.
   */
  private final GatewayAccess access;

  public EvaluationContext(GatewayAccess access)
  {
    this.access = access;
  }

  /** The key of the row the connection last inserted, or null (also without a connection). */
  public Object getLastInsertKey()
  {
    return access == null ? null : access.getLastInsertKey();
  }
}
