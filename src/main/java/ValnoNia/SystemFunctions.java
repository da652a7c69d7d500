package ValnoNia;

/**
 * The MySQL system functions the front end answers from the session, and their detection in a SELECT.
 */
final class SystemFunctions
{
    public static final String LAST_INSERT_ID = "LAST_INSERT_ID";
    public static final String CONNECTION_ID = "CONNECTION_ID";
    public static final String USER = "USER";
    public static final String DATABASE = "DATABASE";
    public static final String VERSION = "VERSION";
    public static final String IDENTITY = "IDENTITY";
    public static final String CURRENT_USER = "CURRENT_USER";

    /**
     * Search order for detect; names match ignoring case.
     */
    static final String[] ALL = { LAST_INSERT_ID, CONNECTION_ID, USER, DATABASE, VERSION, IDENTITY, CURRENT_USER };

    private SystemFunctions ()
    {
    }

    /**
     * The system function that is the only item of a SELECT without FROM, or null.
     */
    public static String detect (SqlStatement statement)
    {
        // Any FROM, or more than one select item, means the statement is not a system function
        // query.
        if (!(statement instanceof SelectStatement) || statement.getFrom () != null
                || statement.getSelectItems ().size () != 1)
        {
            return null;
        }
        // A null name matches nothing, since equalsIgnoreCase(null) is false.
        String name = statement.getSelectItems ().get (0).getFunctionName ();
        for (String function : ALL)
        {
            if (function.equalsIgnoreCase (name))
            {
                // Returns the constant rather than the typed spelling, so "user()" gives USER.
                return function;
            }
        }
        return null;
    }
}
