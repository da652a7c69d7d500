package ValnoNia;

/**
 * Text of an error for the log and for the client: its message, else its class name.
 */
final class ErrorFormatter
{
    /**
     * Only static use; no instances.
     */
    private ErrorFormatter ()
    {
    }

    public static String format (Throwable e)
    {
        return StringUtil.describe (e);
    }
}
