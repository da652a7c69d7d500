package ValnoNia;

/**
 * CALL procedure(arguments) (also {call procedure(?, ...)}): arguments by position, or name = value.
 * getColumns gives them as ColumnReferences (name or null, constant value or null).
 */
public class CallStatement extends SqlStatement
{
  private final StatementTarget target;
  private final ObjectList<ColumnReference> columns;
  private final ObjectList<SqlExpression> arguments;

  public CallStatement(TableReference procedure, ObjectList<ColumnReference> columns, ObjectList<SqlExpression> arguments)
  {
    super(StatementType.CALL);
    // The procedure is held as a table target, so getProcedureName reads the table name.
    this.target = new StatementTarget(procedure);
    this.columns = columns;
    this.arguments = arguments;
  }

  @Override
  public StatementTarget getTarget()
  {
    return target;
  }

  public String getProcedureName()
  {
    return target.getTable().getName();
  }

  @Override
  public ObjectList<ColumnReference> getColumns()
  {
    return columns;
  }

  /** The argument expressions, in the order of getColumns. */
  public ObjectList<SqlExpression> getArguments()
  {
    return arguments;
  }

  @Override
  public String toString()
  {
    // Only the argument values are printed; the names of named arguments are not.
    return "CALL " + target + "(" + arguments + ")";
  }
}
