/*
 * Holds the procedure reference, wrapped as the statement's target, and its parameter set; the
 * SqlStatement overrides return both.
 */
package ValnoNia;

/**
 * EXEC procedure [@name = value | @name = DEFAULT, ...]: a procedure (function import) with named parameters.
 */
public class ExecStatement extends SqlStatement
{
  private final StatementTarget target;
  private final ParameterSet parameters;

  public ExecStatement(TableReference procedure, ParameterSet parameters)
  {
    super(StatementType.EXEC);
    this.target = new StatementTarget(procedure);
    this.parameters = parameters;
  }

  @Override
  public StatementTarget getTarget()
  {
    return target;
  }

  @Override
  public ParameterSet getParameters()
  {
    return parameters;
  }

  @Override
  public String toString()
  {
    // Text built from the target's string form and the parameter nodes' list form.
    return "EXEC " + target + " " + parameters.getNodes();
  }
}
