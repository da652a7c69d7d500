package ValnoNia;

import java.util.regex.Pattern;

/**
 * Matches a name against a listed name, ignoring case; '*' in the listed name matches any text.
 */
final class NameMatcher
{
    private NameMatcher ()
    {
    }

    static boolean matches (String name, String listed)
    {
        if (name == null || listed == null)
            return false;
        StringBuilder regex = new StringBuilder ();
        // Splitting with -1 keeps empty parts, so a leading or trailing '*' still adds its '.*'.
        for (String part : listed.split ("\\*", -1))
            regex.append (regex.length () == 0 ? "" : ".*").append (Pattern.quote (part));
        return Pattern.compile (regex.toString (), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher (name).matches ();
    }
}
