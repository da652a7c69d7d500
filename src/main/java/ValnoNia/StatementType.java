package ValnoNia;

/**
 * Kind of a parsed statement.
 */
public enum StatementType
{
  /**
   * OTHER covers every kind not named here.
   */
  SELECT, INSERT, UPDATE, DELETE, EXEC, CALL, ADD_CONSTRAINT, OTHER
}
