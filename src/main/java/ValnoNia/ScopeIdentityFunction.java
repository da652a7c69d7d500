package ValnoNia;

/**
 * SCOPE_IDENTITY: the key of the row the connection last inserted, or NULL before any insert.
 */
public class ScopeIdentityFunction extends SqlFunction
{
  public ScopeIdentityFunction()
  {
    super("SCOPE_IDENTITY", java.sql.Types.VARCHAR, 0, 0);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] args) throws Exception
  {
    // The arguments are checked before the key is read.
    checkArguments(args);
    // Returned as held, which is null before any insert.
    return context.getLastInsertKey();
  }
}
