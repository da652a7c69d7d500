package ValnoNia;

/**
 * The parameters of an EXEC statement, as ParameterNodes.
 */
public class ParameterSet
{
  private final ObjectList<ParameterNode> nodes = new ObjectList<ParameterNode>();

  /**
   * The list itself, not a copy: nodes added to it become part of the set.
   */
  public ObjectList<ParameterNode> getNodes()
  {
    return nodes;
  }
}
