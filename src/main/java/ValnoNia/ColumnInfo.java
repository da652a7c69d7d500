package ValnoNia;

/**
 * A column of a table or a parameter of a procedure: name, JDBC type, direction
 * (DatabaseMetaData procedureColumn In 1, InOut 2, Result 3, Out 4), key and read-only flags.
 */
public class ColumnInfo
{
  private final String name;
  private final int type;
  private final int direction;
  private final boolean key;
  private final boolean readOnly;

  /**
   * The type is a java.sql.Types code. The direction uses the procedureColumn codes listed above.
   */
  public ColumnInfo(String name, int type, int direction, boolean key, boolean readOnly)
  {
    this.name = name;
    this.type = type;
    this.direction = direction;
    this.key = key;
    this.readOnly = readOnly;
  }

  public String getName()
  {
    return name;
  }

  public int getType()
  {
    return type;
  }

  public int getDirection()
  {
    return direction;
  }

  public boolean isKey()
  {
    return key;
  }
}
