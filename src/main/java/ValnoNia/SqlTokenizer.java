/*
 * Lexes the whole text into a token list once, in the constructor, and then serves it through a
 * cursor with next and peek. The list always ends with an END token placed at the text length, and
 * the cursor never moves past it, so reading beyond the end keeps returning END. Comments and
 * whitespace leave no tokens. Unclosed comments or quotes and unknown characters throw a
 * DataException during construction. Token start and end are 0-based offsets, and messages add 1
 * to them.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens: identifiers (plain, `x`, "x", [x]), strings ('' and backslash
 * escapes), numbers, ?, @x, @@[scope.]x, operators; skips comments (--, #, /* *&#47;).
 * Positions are 1-based character positions in the text.
 */
public class SqlTokenizer
{
  /**
   * Two-character symbols come first, so the first-match search reads <= as one token rather than
   * < followed by =.
   */
  private static final String[] SYMBOLS = { "<=", ">=", "<>", "!=", "||", ":=", "(", ")", ",", ".", ";", "=", "<",
    ">", "+", "-", "*", "/", "%", "{", "}" };

  private final String text;
  private final List<SqlToken> tokens = new ArrayList<SqlToken>();
  private int index;
  private SqlToken last;
  private int parameterCount;

  public SqlTokenizer(String text)
  {
    this.text = text == null ? "" : text;
    lex();
  }

  public String getText()
  {
    return text;
  }

  public SqlToken next()
  {
    // Once the cursor is at END the index stays put, so further calls keep returning END.
    last = tokens.get(index);
    if (index < tokens.size() - 1)
    {
      index++;
    }
    // Parameters are counted as next hands them out; peek does not count them.
    if (last.type == SqlToken.PARAMETER)
    {
      parameterCount++;
    }
    return last;
  }

  public SqlToken peek()
  {
    return tokens.get(index);
  }

  /** The token ahead tokens after the next one (peek(0) is peek()). */
  public SqlToken peek(int ahead)
  {
    // Lookahead past the end is clamped to the END token.
    return tokens.get(Math.min(index + ahead, tokens.size() - 1));
  }

  /** How many ? parameters were read so far. */
  public int getParameterCount()
  {
    return parameterCount;
  }

  public boolean isAtEnd()
  {
    return peek().isEnd();
  }

  /** The position of the token read last, or of the next one when none was read. */
  public int getPosition()
  {
    // A token at offset 0 reports position 1.
    return (last != null ? last : peek()).start + 1;
  }

  /** Reads the next token, which must be the given keyword or punctuation. */
  public void expect(String word) throws DataException
  {
    SqlToken token = next();
    if (!token.matches(word))
    {
      throw error(Messages.format("Unknown token {0} encountered during parsing at position {1}, expected {2}",
        new Object[] { token.describe(), Integer.valueOf(getPosition()), word }));
    }
  }

  /** The parse error to throw, with the given message. */
  public DataException error(String message)
  {
    return new DataException(0, message);
  }

  /** The parse error for an unexpected token. */
  public DataException unexpected(SqlToken token)
  {
    return error(Messages.format("Unknown token {0} encountered during parsing at position {1}",
      new Object[] { token.describe(), Integer.valueOf(token.start + 1) }));
  }

  private void lex()
  {
    int i = 0;
    int n = text.length();
    while (true)
    {
      while (i < n && Character.isWhitespace(text.charAt(i)))
      {
        i++;
      }
      if (i >= n)
      {
        break;
      }
      char c = text.charAt(i);
      // d is the character after c, or \0 past the end, which lets the two-character checks below
      // skip a bounds test.
      char d = i + 1 < n ? text.charAt(i + 1) : '\0';
      int start = i;
      // Comments produce no token. A line comment runs up to the newline, which the whitespace
      // loop then skips.
      if (c == '#' || (c == '-' && d == '-'))
      {
        while (i < n && text.charAt(i) != '\n')
        {
          i++;
        }
      }
      else if (c == '/' && d == '*')
      {
        int close = text.indexOf("*/", i + 2);
        // An unclosed block comment makes the constructor throw.
        if (close < 0)
        {
          throw error(Messages.format("The comment starting at position {0} is not closed", new Object[] { Integer.valueOf(start + 1) }));
        }
        i = close + 2;
      }
      else if (c == '\'' || ((c == 'N' || c == 'n') && d == '\''))
      {
        // For N'x' the quote scan starts at offset 1, but the token start stays at the N.
        i = quoted(c == '\'' ? i : i + 1, '\'', SqlToken.STRING, start);
      }
      else if (c == '"' || c == '`')
      {
        i = quoted(i, c, SqlToken.QUOTED_IDENTIFIER, start);
      }
      else if (c == '[')
      {
        i = quoted(i, ']', SqlToken.QUOTED_IDENTIFIER, start);
      }
      else if (Character.isDigit(c) || (c == '.' && Character.isDigit(d)))
      {
        // Digits and dots are taken in any number, so 1.2.3 becomes one NUMBER token.
        while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
        {
          i++;
        }
        // An exponent is taken only when a digit, or a sign and then a digit, follows the e: 1e5
        // is one token, while 1e becomes NUMBER 1 and IDENTIFIER e.
        if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E') && i + 1 < n
          && (Character.isDigit(text.charAt(i + 1)) || ((text.charAt(i + 1) == '-' || text.charAt(i + 1) == '+') && i + 2 < n && Character.isDigit(text.charAt(i + 2)))))
        {
          i += 2;
          while (i < n && Character.isDigit(text.charAt(i)))
          {
            i++;
          }
        }
        tokens.add(new SqlToken(SqlToken.NUMBER, text.substring(start, i), start, i));
      }
      else if (c == '@')
      {
        boolean system = d == '@';
        i += system ? 2 : 1;
        // Variable names may hold dots and #, so @@global.x is one SYSTEM_VARIABLE token whose
        // text keeps the @ signs.
        while (i < n && (isNamePart(text.charAt(i)) || text.charAt(i) == '.' || text.charAt(i) == '#'))
        {
          i++;
        }
        tokens.add(new SqlToken(system ? SqlToken.SYSTEM_VARIABLE : SqlToken.VARIABLE, text.substring(start, i), start, i));
      }
      else if (c == '?')
      {
        i++;
        tokens.add(new SqlToken(SqlToken.PARAMETER, "?", start, i));
      }
      else if (isNamePart(c))
      {
        // Digits start numbers in the branch above, so an identifier never starts with a digit:
        // 2abc becomes NUMBER 2 and then IDENTIFIER abc.
        while (i < n && isNamePart(text.charAt(i)))
        {
          i++;
        }
        tokens.add(new SqlToken(SqlToken.IDENTIFIER, text.substring(start, i), start, i));
      }
      else
      {
        String symbol = null;
        for (String s : SYMBOLS)
        {
          if (text.startsWith(s, i))
          {
            symbol = s;
            break;
          }
        }
        // A character that starts no symbol, such as a lone !, fails with its position.
        if (symbol == null)
        {
          throw error(Messages.format("Unknown token {0} encountered during parsing at position {1}",
            new Object[] { String.valueOf(c), Integer.valueOf(start + 1) }));
        }
        i += symbol.length();
        tokens.add(new SqlToken(SqlToken.SYMBOL, symbol, start, i));
      }
    }
    tokens.add(new SqlToken(SqlToken.END, "", n, n));
  }

  private static boolean isNamePart(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$';
  }

  /** Reads a quoted token from the opening quote at i; a doubled closer stands for itself. */
  private int quoted(int i, char close, int type, int start)
  {
    StringBuilder value = new StringBuilder();
    int n = text.length();
    // Steps past the opening quote; the closing character may differ from it, as ] does for [.
    i++;
    while (true)
    {
      if (i >= n)
      {
        throw error(Messages.format("The quoted text starting at position {0} is not closed", new Object[] { Integer.valueOf(start + 1) }));
      }
      char c = text.charAt(i);
      if (c == close)
      {
        // For example, [a]]b] gives a]b.
        if (i + 1 < n && text.charAt(i + 1) == close)
        {
          value.append(c);
          i += 2;
          continue;
        }
        i++;
        break;
      }
      // Only strings take backslash escapes. \n, \t, \r and \0 become control characters, \_ and
      // \% keep their backslash, and any other escaped character stands for itself, so \' gives '.
      if (c == '\\' && type == SqlToken.STRING && i + 1 < n)
      {
        char e = text.charAt(i + 1);
        // as in MySQL, \_ and \% keep their backslash, so that LIKE sees the escape
        value.append(e == '_' || e == '%' ? "\\" : "").append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == '0' ? '\0' : e);
        i += 2;
        continue;
      }
      value.append(c);
      i++;
    }
    // The end offset is the one just after the closing quote.
    tokens.add(new SqlToken(type, value.toString(), start, i));
    return i;
  }
}
