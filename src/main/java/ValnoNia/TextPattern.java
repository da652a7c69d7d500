package ValnoNia;

/**
 * A regular expression searched once in a text.
 */
public class TextPattern extends RegexPattern
{
    public TextPattern(String regex)
    {
        super(regex);
    }

    public RegexMatcher match(String s)
    {
        RegexMatcher m = matcher(s);
        m.find();
        return m;
    }
}
