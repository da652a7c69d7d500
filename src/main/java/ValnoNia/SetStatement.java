/*
 * Parses the assignments of a SET statement from the tokenizer in the constructor and keeps them
 * in three parallel lists, read back by index through size, getScope, getName and getValue. Each
 * pass of the loop reads one assignment, an optional scope keyword first, and the loop repeats
 * while a comma follows. TRANSACTION ends the parse at once by taking all remaining tokens.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * SET statement: a list of assignments, each with its scope ("@" for a user variable, GLOBAL or SESSION,
 * else null), its name and its value as text (an expression that is not a literal as the parsed expression).
 * NAMES cs [COLLATE c] gives the value "cs.c", CHARACTER SET cs the name "CHARACTER SET", and TRANSACTION ...
 * the name "TRANSACTION".
 */
final class SetStatement extends SqlStatement
{
    private final List<String> scopes = new ArrayList<String> ();
    private final List<String> names = new ArrayList<String> ();
    private final List<Object> values = new ArrayList<Object> ();

    public SetStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        do
        {
            String scope = null;
            SqlToken token = tokenizer.next ();
            if (token.matches ("GLOBAL") || token.matches ("SESSION") || token.matches ("LOCAL"))
            {
                // LOCAL is stored as SESSION.
                scope = token.matches ("GLOBAL") ? "GLOBAL" : "SESSION";
                token = tokenizer.next ();
            }
            if (token.isEnd ())
            {
                throw tokenizer.error (Messages.format ("Unknown token {0} encountered during parsing at position {1}",
                        token.text, tokenizer.getPosition ()));
            }
            if (token.matches ("TRANSACTION"))
            {
                StringBuilder rest = new StringBuilder ();
                while (!tokenizer.isAtEnd ())
                {
                    rest.append (rest.length () > 0 ? " " : "").append (tokenizer.next ().text);
                }
                // Everything after TRANSACTION is joined with single spaces, and the return means
                // no assignment can follow it.
                add (scope, "TRANSACTION", rest.toString ());
                return;
            }
            if (token.matches ("NAMES"))
            {
                String value = tokenizer.next ().text;
                if (tokenizer.peek ().matches ("COLLATE"))
                {
                    tokenizer.next ();
                    value = value + "." + tokenizer.next ().text;
                }
                add (scope, "NAMES", value);
                // In a do-while, continue jumps to the comma check, so SET NAMES x, @a = 1 still
                // reads the second assignment.
                continue;
            }
            if (token.matches ("CHARACTER") || token.matches ("CHARSET"))
            {
                if (token.matches ("CHARACTER"))
                {
                    // CHARACTER must be followed by SET, while CHARSET stands alone; both give the
                    // same name.
                    tokenizer.expect ("SET");
                }
                add (scope, "CHARACTER SET", tokenizer.next ().text);
                continue;
            }
            String name = token.text;
            // "@@global.x" gives scope GLOBAL and name x, replacing a leading keyword's scope;
            // "@@x" keeps whatever scope was read before, null if none.
            if (name.startsWith ("@@"))
            {
                name = name.substring (2);
                int dot = name.indexOf ('.');
                if (dot >= 0)
                {
                    scope = name.substring (0, dot).toUpperCase ();
                    name = name.substring (dot + 1);
                }
            }
            else if (name.startsWith ("@"))
            {
                scope = "@";
                name = name.substring (1);
            }
            if (tokenizer.peek ().matches (":="))
            {
                tokenizer.next ();
            }
            else
            {
                tokenizer.expect ("=");
            }
            add (scope, name, value (tokenizer));
        }
        while (separator (tokenizer));
    }

    private void add (String scope, String name, Object value)
    {
        scopes.add (scope);
        names.add (name);
        values.add (value);
    }

    /**
     * The value up to the next top-level comma: the text of a single token (a string unquoted) or of a
     * literal (as -1), else the parsed expression.
     */
    private static Object value (SqlTokenizer tokenizer) throws Exception
    {
        SqlToken first = null;
        SqlToken last = null;
        int depth = 0;
        // depth counts open parentheses so commas inside a call such as CONCAT('a', 'b') do not
        // end the value; a top-level comma is left for separator.
        while (!tokenizer.isAtEnd () && !(depth == 0 && tokenizer.peek ().matches (",")))
        {
            last = tokenizer.next ();
            first = first == null ? last : first;
            depth += last.matches ("(") ? 1 : last.matches (")") ? -1 : 0;
        }
        if (first == null)
        {
            // An empty value, as in SET @a = followed by a comma or the end, is an error.
            throw tokenizer.unexpected (tokenizer.peek ());
        }
        if (first == last)
        {
            return first.text;
        }
        // The value's tokens are re-read from the original text between the first token's start
        // and the last token's end, so a two-token value such as -1 is parsed as one expression.
        SqlExpression expression = SqlParser.getInstance ().parseExpression (
                new SqlTokenizer (tokenizer.getText ().substring (first.start, last.end)));
        // A literal is stored as its text from getText("NULL"); any other expression is stored as
        // the parsed node.
        return expression instanceof Literal ? ((Literal) expression).getText ("NULL") : expression;
    }

    private static boolean separator (SqlTokenizer tokenizer) throws Exception
    {
        if (tokenizer.peek ().matches (","))
        {
            tokenizer.next ();
            return true;
        }
        return false;
    }

    public int size ()
    {
        return names.size ();
    }

    public String getScope (int i)
    {
        return scopes.get (i);
    }

    public String getName (int i)
    {
        return names.get (i);
    }

    public Object getValue (int i)
    {
        return values.get (i);
    }
}
