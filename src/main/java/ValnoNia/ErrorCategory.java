package ValnoNia;

/**
 * Area an error belongs to: SQL text and rewriting (SQL), statement execution (STMT).
 */
public enum ErrorCategory
{
  /**
   * Errors.create passes the name on as text, so renaming a constant changes that text.
   */
  SQL, STMT
}
