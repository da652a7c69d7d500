/*
 * Evaluates CURRENT_TIMESTAMP to a new DateValue of the local clock on each call, typed as
 * TIMESTAMP.
 */
package ValnoNia;

/**
 * CURRENT_TIMESTAMP: the current local date and time.
 */
public class CurrentTimestampFunction extends SqlFunction
{
  public CurrentTimestampFunction()
  {
    super("CURRENT_TIMESTAMP", java.sql.Types.TIMESTAMP, 0, 0);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] args) throws Exception
  {
    checkArguments(args);
    return DateValue.now();
  }
}
