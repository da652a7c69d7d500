package ValnoNia;

/**
 * What the rewrite steps are given besides the statement and its labels; passed along to the nested steps.
 */
public class SqlContext
{
}
