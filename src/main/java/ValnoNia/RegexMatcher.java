package ValnoNia;

import java.util.regex.Matcher;

/**
 * Finds a regular expression in a text; found() tells the result of the last find.
 */
public class RegexMatcher
{
    private final Matcher matcher;
    private boolean found;

    RegexMatcher(Matcher matcher)
    {
        this.matcher = matcher;
    }

    public boolean find()
    {
        found = matcher.find();
        return found;
    }

    public boolean found()
    {
        return found;
    }

    public String group(int n)
    {
        // After a failed find, or before any find, this returns null; Matcher.group would throw
        // IllegalStateException.
        return found ? matcher.group(n) : null;
    }
}
