package ValnoNia;

/**
 * A MySQL error as sent to the client: error number, SQLSTATE and message.
 */
final class SqlError
{
    /**
     * Shared constants. Use withMessage for a specific text; the fields are final and cannot
     * change.
     */
    public static final SqlError SYNTAX_ERROR = new SqlError (1064, "42000", "You have an error in your SQL syntax.");
    public static final SqlError UNKNOWN_DATABASE = new SqlError (1049, "42000", "Unknown database.");
    public static final SqlError ACCESS_DENIED = new SqlError (1044, "42000", "Access denied.");

    private final int code;
    private final String state;
    private final String message;

    public SqlError (int code, String state, String message)
    {
        this.code = code;
        this.state = state;
        this.message = message;
    }

    /**
     * Keeps the code and state and changes only the text. The receiver is left unchanged.
     */
    public SqlError withMessage (String text)
    {
        return new SqlError (code, state, text);
    }

    /**
     * The error of a failed statement: a GatewayException keeps its MySQL error number, anything else is
     * error 1105 (HY000).
     */
    public static SqlError of (Throwable e)
    {
        int status = e instanceof GatewayException ? ((GatewayException) e).getStatus () : 0;
        // Only numbers from 1000 to 1999 are kept. 1105 is left to the fallback so it keeps
        // SQLSTATE HY000. A status of 0 or one out of range also becomes 1105.
        if (status >= 1000 && status < 2000 && status != 1105)
        {
            // Error 1046 is given SQLSTATE 3D000, and every other kept number is given 42000.
            return new SqlError (status, status == 1046 ? "3D000" : "42000", ErrorFormatter.format (e));
        }
        return new SqlError (1105, "HY000", ErrorFormatter.format (e));
    }

    public int getCode ()
    {
        return code;
    }

    public String getState ()
    {
        return state;
    }

    public String getMessage ()
    {
        return message;
    }
}
