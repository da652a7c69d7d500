package ValnoNia;

/**
 * What a statement's execute(StatementContext) runs in; no member is used.
 */
public class StatementContext
{
}
