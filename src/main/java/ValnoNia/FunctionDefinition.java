package ValnoNia;

/**
 * Describes a function defined outside the engine.
 */
public class FunctionDefinition
{
}
