package ValnoNia;

/**
 * A token of SQL text. Quoted identifiers and strings carry their unquoted text; start and end
 * are offsets into the source text.
 */
public class SqlToken
{
  /**
   * Type codes are plain ints; the tokenizer and the parser compare against these constants, so
   * changing a value changes nothing else.
   */
  public static final int IDENTIFIER = 1;
  public static final int QUOTED_IDENTIFIER = 2;
  public static final int STRING = 3;
  public static final int NUMBER = 4;
  public static final int PARAMETER = 5;
  public static final int VARIABLE = 6;
  public static final int SYSTEM_VARIABLE = 7;
  public static final int SYMBOL = 8;
  public static final int END = 9;

  public final String text;
  public final int type;
  public final int start;
  public final int end;

  public SqlToken(int type, String text, int start, int end)
  {
    this.type = type;
    this.text = text;
    this.start = start;
    this.end = end;
  }

  public boolean isEnd()
  {
    return type == END;
  }

  /** True when the token is the given keyword or punctuation, ignoring case. */
  public boolean matches(String word)
  {
    // PARAMETER is included so that "?" matches; quoted identifiers and strings never match, so a
    // quoted keyword stays a name.
    return (type == IDENTIFIER || type == SYMBOL || type == PARAMETER) && text.equalsIgnoreCase(word);
  }

  /** The token as the message of a parse error shows it. */
  public String describe()
  {
    // Strings are quoted again here because their text is stored without quotes.
    return type == END ? "<end of text>" : type == STRING ? "'" + text + "'" : text;
  }

  @Override
  public String toString()
  {
    return describe();
  }
}
