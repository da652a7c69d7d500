package ValnoNia;

/**
 * Root of the SQL syntax tree; every node prints itself back as SQL text.
 */
public abstract class SqlNode
{
}
