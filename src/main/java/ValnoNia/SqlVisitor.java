package ValnoNia;

/**
 * Visitor of parsed statements.
 */
public interface SqlVisitor
{
  /**
   * Implementations may throw any exception; it passes to whoever runs the visitor.
   */
  void visit(SqlStatement statement) throws Exception;
}
