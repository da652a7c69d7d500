package ValnoNia;

/**
 * Implements the QUOTENAME function: delimits a string of up to 128 characters
 * with a quote character and doubles the closing quote inside the string.
 */
public class QuoteNameFunction extends SqlFunction {

    /**
     * Constructs the function with its name, result type and argument count range.
     */
    public QuoteNameFunction() {
        // Takes one required argument and one optional quote argument.
        super("QUOTENAME", java.sql.Types.VARCHAR, 1, 2);
    }

    /**
     * Evaluates the function against the parameter array.
     *
     * @param runtime    the execution context.
     * @param parameters the argument values.
     * @return the quoted string, or null for a null, empty, too long or unsupported input.
     * @throws java.lang.Exception if errors are detected in execution.
     */
    @Override
    public Object evaluate(EvaluationContext runtime, Object[] parameters) throws Exception {
        checkArguments(parameters);

        if (isNull(parameters[0]))
            return null;

        // Example: an empty string or one of 129 characters returns null.
        if (!(converter.asString(parameters[0], null).length() > 0 &&
                converter.asString(parameters[0], null).length() <= 128))
            return null;

        String in = converter.asString(parameters[0], null);
        // Without a second argument the name is bracketed, e.g. abc gives [abc].
        char pad = ']';

        if (parameters.length > 1 && !isNull(parameters[1])) {
            // Only the first character of the quote argument counts; an empty one keeps the
            // default.
            if (converter.asString(parameters[1], null).length() > 0)
                pad = converter.asString(parameters[1], null).charAt(0);
        }

        StringBuffer quoted = new StringBuffer();
        switch (pad) {
            case '\'':
                quoted.append('\'');
                break;
            case '"':
                quoted.append('"');
                break;
            case '`':
                quoted.append('`');
                break;
            case '}':
            case '{':
                // An opening bracket is turned into its closing one, so both forms give the same
                // pair.
                if (pad == '{') pad = '}';
                if (pad == '}') quoted.append('{');
                else quoted.append(pad);
                break;
            case ']':
            case '[':
                if (pad == '[') pad = ']';
                if (pad == ']') quoted.append('[');
                else quoted.append(pad);
                break;
            case ')':
            case '(':
                if (pad == '(') pad = ')';
                if (pad == ')') quoted.append('(');
                else quoted.append(pad);
                break;
            case '>':
            case '<':
                if (pad == '<') pad = '>';
                if (pad == '>') quoted.append('<');
                else quoted.append(pad);
                break;
            default:
                // Any other quote character returns null.
                return null;
        }
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            // Only the closing character is doubled, e.g. a]b gives [a]]b].
            if (c == pad)
                quoted.append(c).append(c);
            else
                quoted.append(c);
        }
        quoted.append(pad);

        return quoted.toString();
    }

}
