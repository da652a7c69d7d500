/*
 * Splits the variable token after SHOW into a scope and a name: "@@x" gives GLOBAL and x,
 * "@@session.x" gives SESSION and x, and "@x" gives the scope "@" with the rest, dots included, as
 * the name.
 */
package ValnoNia;

/**
 * SHOW @@[scope.]name: the value of one variable, in a column named after it.
 */
final class ShowVariableStatement extends SqlStatement
{
    private final String scope;
    private final String name;

    public ShowVariableStatement (SqlTokenizer tokenizer) throws Exception
    {
        super ((SqlPlugin) null);
        String text = tokenizer.next ().text;
        String variable = text.startsWith ("@@") ? text.substring (2) : text.substring (text.startsWith ("@") ? 1 : 0);
        int dot = variable.indexOf ('.');
        scope = text.startsWith ("@@") ? (dot >= 0 ? variable.substring (0, dot).toUpperCase () : "GLOBAL") : "@";
        name = dot >= 0 && text.startsWith ("@@") ? variable.substring (dot + 1) : variable;
    }

    public String getScope ()
    {
        return scope;
    }

    public String getName ()
    {
        return name;
    }
}
