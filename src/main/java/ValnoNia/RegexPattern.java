/*
 * Compiles an expression once and makes a RegexMatcher for each text searched.
 */
package ValnoNia;

import java.util.regex.Pattern;

/**
 * A compiled regular expression.
 */
public class RegexPattern
{
    protected final Pattern pattern;

    public RegexPattern(String regex)
    {
        pattern = Pattern.compile(regex);
    }

    public RegexMatcher matcher(String s)
    {
        // A null text is searched as the empty string.
        return new RegexMatcher(pattern.matcher(s == null ? "" : s));
    }
}
