package ValnoNia;

/**
 * Base of the parsed statements, shared by the driver, the MySQL front end and the rewrite steps.
 * The accessors answer for every statement; a kind without the part gives an empty list or null.
 */
public abstract class SqlStatement extends SqlNode implements Cloneable
{
  private StatementType type;
  private SqlPlugin plugin;
  private String text;

  /**
   * A statement built with a plugin is always of type OTHER.
   */
  protected SqlStatement(SqlPlugin plugin)
  {
    this.plugin = plugin;
    this.type = StatementType.OTHER;
  }

  /**
   * The plugin stays null here.
   */
  protected SqlStatement(StatementType type)
  {
    this.type = type;
  }

  public void accept(SqlVisitor visitor) throws Exception
  {
    visitor.visit(this);
  }

  public void execute(StatementContext context) throws Exception
  {
  }

  /**
   * Copies the type, plugin and source text only.
   */
  protected void copyFrom(SqlStatement statement)
  {
    type = statement.type;
    plugin = statement.plugin;
    text = statement.text;
  }

  @Override
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // The failure is rethrown unchecked, so callers need not catch it.
      throw new IllegalStateException(e);
    }
  }

  public StatementType getType()
  {
    return type;
  }

  /** The source text the statement was parsed from. */
  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  /**
   * Each call returns a new empty list, and adding to it does not change the statement.
   */
  public ObjectList<SelectItem> getSelectItems()
  {
    return new ObjectList<SelectItem>();
  }

  /** The first FROM table, or null. */
  public TableReference getFrom()
  {
    return null;
  }

  /** The select items that are columns or variables. */
  public ObjectList<ColumnReference> getColumns()
  {
    return new ObjectList<ColumnReference>();
  }

  public StatementTarget getTarget()
  {
    return null;
  }

  public ParameterSet getParameters()
  {
    return null;
  }
}
