/*
 * Splits request text into statements and parses each one. For each statement it keeps the trimmed
 * text in a Scope, together with either the parsed statement or the error. A DataException from
 * the tokenizer yields one entry that holds the whole text and the error. A parse failure stays on
 * its own entry.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * One statement of a request: its text, its scope and the parsed statement, or the parse error.
 */
public class ParsedStatement
{
  private final Scope scope;
  private final SqlStatement statement;
  private final Throwable error;

  private ParsedStatement(String text, SqlStatement statement, Throwable error)
  {
    this.scope = new Scope(text, null);
    this.statement = statement;
    this.error = error;
  }

  /** Parses each statement of text separated by ';' outside quotes and parentheses; each keeps its own error. */
  public static ParsedStatement[] parseAll(String text, SqlParser parser)
  {
    List<String> parts = new ArrayList<String>();
    try
    {
      SqlTokenizer tokenizer = new SqlTokenizer(text);
      int depth = 0;
      int start = 0;
      while (!tokenizer.isAtEnd())
      {
        SqlToken token = tokenizer.next();
        // Depth counts open parentheses so that a ';' inside them does not split the text, so
        // f(a;b) stays whole.
        depth += token.matches("(") ? 1 : token.matches(")") ? -1 : 0;
        if (depth <= 0 && token.matches(";"))
        {
          parts.add(text.substring(start, token.start));
          start = token.end;
        }
      }
      parts.add(text.substring(start));
    }
    catch (DataException e)
    {
      return new ParsedStatement[] { new ParsedStatement(text, null, e) };
    }
    List<ParsedStatement> statements = new ArrayList<ParsedStatement>();
    for (String part : parts)
    {
      // Blank parts are skipped, so "a;;b;" gives two statements. A blank text with no ';' still
      // gives one entry, parsed from that blank part.
      if (part.trim().length() > 0 || (statements.isEmpty() && parts.size() == 1))
      {
        try
        {
          // The parser receives the untrimmed part; only the text kept in the Scope is trimmed.
          statements.add(new ParsedStatement(part.trim(), parser.parse(part), null));
        }
        catch (Exception e)
        {
          statements.add(new ParsedStatement(part.trim(), null, e));
        }
      }
    }
    return statements.toArray(new ParsedStatement[0]);
  }

  public static ParsedStatement parse(String text) throws Exception
  {
    return new ParsedStatement(text, SqlParser.getInstance().parse(text), null);
  }

  public Scope getScope()
  {
    return scope;
  }

  public String getText()
  {
    return scope.getText();
  }

  /** The parsed statement, or null when parsing failed. */
  public SqlStatement getStatement()
  {
    return statement;
  }

  public Throwable getError()
  {
    return error;
  }

  public CallStatement getCallStatement()
  {
    return statement instanceof CallStatement ? (CallStatement) statement : null;
  }
}
