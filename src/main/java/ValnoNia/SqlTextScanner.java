/*
 * Walks the text once from left to right, choosing the piece kind from the first character and
 * extending the piece as far as that kind allows. Each loop pass takes at least one character and
 * slices from where the last piece ended, so the raw texts of the pieces, joined in order, give
 * back the whole input. No input raises an error: unclosed quotes and comments simply run to the
 * end of the text. Piece.value and Piece.is then read a piece's content or compare it with a
 * keyword or symbol.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into pieces that keep their raw text (words, quoted strings and names, variables, blanks
 * and comments, single symbols), so the front end's channels can rewrite a statement and send the rest as
 * it was typed.
 */
final class SqlTextScanner
{
    /**
     * These are the piece kinds. Comments count as BLANK, so callers skip them together with
     * whitespace.
     */
    static final int WORD = 0;
    static final int STRING = 1;
    static final int QUOTED_NAME = 2;
    static final int VARIABLE = 3;
    static final int BLANK = 4;
    static final int SYMBOL = 5;

    /**
     * One piece of the text.
     */
    static final class Piece
    {
        /**
         * One of the kind constants above; raw is the exact slice of the source text.
         */
        final int kind;
        final String raw;

        Piece (int kind, String raw)
        {
            this.kind = kind;
            this.raw = raw;
        }

        /**
         * The text without quotes (doubled quotes and backslash escapes undone); for a variable its name
         * without the @ signs and scope.
         */
        String value ()
        {
            if (kind == VARIABLE)
            {
                // @@ drops two signs and @ drops one. Only a system variable loses its scope, so
                // @@session.x gives x while @a.b keeps a.b.
                String name = raw.startsWith ("@@") ? raw.substring (2) : raw.substring (1);
                int dot = name.indexOf ('.');
                return dot >= 0 && raw.startsWith ("@@") ? name.substring (dot + 1) : name;
            }
            if (kind != STRING && kind != QUOTED_NAME)
            {
                return raw;
            }
            char q = raw.charAt (0);
            StringBuilder sb = new StringBuilder ();
            for (int i = 1; i < raw.length () - 1; i++)
            {
                char c = raw.charAt (i);
                // On a quote inside the text, i++ skips its twin and one quote is appended, so
                // 'it''s' gives it's.
                if (c == q)
                {
                    i++;
                }
                else if (c == '\\' && kind == STRING && i + 1 < raw.length () - 1)
                {
                    c = raw.charAt (++i);
                }
                sb.append (c);
            }
            return sb.toString ();
        }

        boolean is (String text)
        {
            // Words compare without regard to case; symbols compare exactly.
            return kind == WORD && raw.equalsIgnoreCase (text) || kind == SYMBOL && raw.equals (text);
        }
    }

    private SqlTextScanner ()
    {
    }

    public static List<Piece> scan (String sql)
    {
        List<Piece> pieces = new ArrayList<Piece> ();
        int i = 0;
        int n = sql.length ();
        while (i < n)
        {
            char c = sql.charAt (i);
            int start = i;
            int kind;
            if (Character.isWhitespace (c))
            {
                while (i < n && Character.isWhitespace (sql.charAt (i)))
                {
                    i++;
                }
                kind = BLANK;
            }
            else if (c == '#' || c == '-' && sql.startsWith ("--", i))
            {
                while (i < n && sql.charAt (i) != '\n')
                {
                    i++;
                }
                kind = BLANK;
            }
            else if (c == '/' && sql.startsWith ("/*", i))
            {
                int end = sql.indexOf ("*/", i + 2);
                // An unclosed block comment takes the rest of the text.
                i = end < 0 ? n : end + 2;
                kind = BLANK;
            }
            else if (c == '\'' || c == '"' || c == '`')
            {
                i++;
                while (i < n)
                {
                    char d = sql.charAt (i);
                    // A backslash skips the next character inside single or double quotes, but not
                    // inside backticks.
                    if (d == '\\' && c != '`')
                    {
                        i += 2;
                    }
                    else if (d == c && i + 1 < n && sql.charAt (i + 1) == c)
                    {
                        i += 2;
                    }
                    else if (d == c)
                    {
                        i++;
                        break;
                    }
                    else
                    {
                        i++;
                    }
                }
                // A backslash as the last character moves i past n; clamping keeps the substring
                // in range.
                i = Math.min (i, n);
                kind = c == '`' ? QUOTED_NAME : STRING;
            }
            else if (c == '@')
            {
                i++;
                if (i < n && sql.charAt (i) == '@')
                {
                    i++;
                }
                // A lone @ with no name after it still forms a VARIABLE piece.
                while (i < n && (Character.isLetterOrDigit (sql.charAt (i)) || sql.charAt (i) == '_'
                        || sql.charAt (i) == '$' || sql.charAt (i) == '.'))
                {
                    i++;
                }
                kind = VARIABLE;
            }
            else if (Character.isLetterOrDigit (c) || c == '_' || c == '$')
            {
                // A dot joins a word only when the word starts with a digit, so 1.5 stays one
                // piece while t.a splits into t, . and a.
                while (i < n && (Character.isLetterOrDigit (sql.charAt (i)) || sql.charAt (i) == '_'
                        || sql.charAt (i) == '$' || c >= '0' && c <= '9' && sql.charAt (i) == '.'))
                {
                    i++;
                }
                kind = WORD;
            }
            else
            {
                // Every other character is a piece of its own, so <= gives two SYMBOL pieces.
                i++;
                kind = SYMBOL;
            }
            pieces.add (new Piece (kind, sql.substring (start, i)));
        }
        return pieces;
    }
}
