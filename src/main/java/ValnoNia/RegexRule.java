/*
 * Rejects a given connection property value unless the whole value matches an expression compiled
 * once in the constructor.
 */
package ValnoNia;

import java.sql.SQLException;
import java.util.regex.Pattern;

/**
 * A property that is given must match the expression.
 */
public class RegexRule implements ValidationRule
{
    private final Pattern pattern;

    public RegexRule(String regex)
    {
        // An invalid expression fails here, when the rule is built, not at validation.
        pattern = Pattern.compile(regex);
    }

    public void validate(String name, String value) throws SQLException
    {
        // Values StringUtil.isEmpty reports as empty pass, so the rule applies only when the
        // property is given.
        if (!StringUtil.isEmpty(value) && !pattern.matcher(value).matches())
            throw new SQLException(Errors.format("The value '{1}' of the connection property '{0}' is not valid.", new Object[] { name, value }));
    }
}
