package ValnoNia;

/**
 * One parameter of EXEC: its name as written (@p, p, @p#2) and what was given for it.
 */
public class ParameterNode extends SqlNode
{
  private final String name;
  private final ParameterInfo info;

  public ParameterNode(String name, ParameterInfo info)
  {
    this.name = name;
    this.info = info;
  }

  public String getName()
  {
    return name;
  }

  public ParameterInfo getInfo()
  {
    return info;
  }

  @Override
  public String toString()
  {
    // Prints as "name = value" or "name = DEFAULT".
    return name + " = " + info;
  }
}
