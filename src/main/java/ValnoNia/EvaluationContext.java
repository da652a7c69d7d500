package ValnoNia;

/**
 * What an SQL function is evaluated in; the functions here only pass it along.
 */
public class EvaluationContext
{
}
