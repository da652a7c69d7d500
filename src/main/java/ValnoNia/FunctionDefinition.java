package ValnoNia;

/**
 * Describes a function defined outside the engine (its name and parameter names).
 */
public class FunctionDefinition
{
  public String name;
  /**
   * Only names are kept; no parameter types are recorded.
   */
  public String[] parameters;
}
