package ValnoNia;

/**
 * Where a parsed statement runs: its text and the database it is bound to (null: the session's).
 */
public class Scope
{
  private final String text;
  private final String database;

  public Scope(String text, String database)
  {
    this.text = text;
    // Null means the statement runs against the session's current database.
    this.database = database;
  }

  public String getText()
  {
    return text;
  }

  public String getDatabase()
  {
    return database;
  }
}
