package ValnoNia;

/**
 * Base of the SQL functions the engine evaluates: a name, a result type (java.sql.Types) and
 * the range of argument counts it takes.
 */
public abstract class SqlFunction
{
  private final String name;
  private final int sqlType;
  private final int minArgs;
  private final int maxArgs;
  protected ValueConverter converter = new ValueConverter();

  protected SqlFunction(String name, int sqlType, int minArgs, int maxArgs)
  {
    this.name = name;
    this.sqlType = sqlType;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
  }

  public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

  /** Refuses an argument count outside the function's range. */
  protected void checkArguments(Object[] args) throws Exception
  {
    // A null argument array counts as zero arguments.
    int count = args == null ? 0 : args.length;
    if (count < minArgs || count > maxArgs)
    {
      // With minArgs 1 and maxArgs 3 the message says "1 to 3". Equal bounds give the single
      // number.
      String expected = minArgs == maxArgs ? String.valueOf(minArgs) : minArgs + " to " + maxArgs;
      throw new DataException(0, Messages.format("The function {0} takes {1} argument(s), but {2} were given.",
        new Object[] { name, expected, Integer.valueOf(count) }));
    }
  }

  /**
   * Only Java null counts as SQL NULL here.
   */
  protected boolean isNull(Object value)
  {
    return value == null;
  }

  public int getType()
  {
    return sqlType;
  }
}
