package ValnoNia;

import java.util.logging.Logger;

/**
 * Builds the provider's exceptions from a message pattern with {n} placeholders.
 */
public class Errors
{
    private static final Logger LOG = Logger.getLogger("ValnoNia.provider");

    public static ProviderException create(String message)
    {
        // Status 0 marks an error that carries no HTTP status.
        return new ProviderException(0, message);
    }

    public static ProviderException create(String fmt, Object... args)
    {
        return new ProviderException(0, format(fmt, args));
    }

    // The category names the area of the error; the message is formatted as in the other forms.
    public static ProviderException create(String category, String fmt, Object[] args)
    {
        return new ProviderException(0, format(fmt, args));
    }

    // Wraps a cause: the formatted message, then the cause's own message. The status of a
    // GatewayException cause is kept.
    public static ProviderException wrap(Exception e, String fmt, Object... args)
    {
        String message = format(fmt, args);
        // The formatted text "... for 'X':" followed by the cause's "timeout" gives "... for 'X':
        // timeout". A cause with no message adds nothing.
        if (e != null && !StringUtil.isEmpty(e.getMessage()))
            message = message + " " + e.getMessage();
        // The HTTP status of a GatewayException cause is carried over; any other cause gives 0.
        ProviderException ex = new ProviderException(e instanceof GatewayException ? ((GatewayException) e).getStatus() : 0, message);
        ex.initCause(e);
        return ex;
    }

    /**
     * Reports a failure to read the metadata of one service: logged under ReportMetadataExceptions=None
     * (the default), thrown under All.
     */
    public static void reportError(GatewayConnection connection, Exception e, String name, String what) throws ProviderException
    {
        // Any mode other than All, null included, only logs and returns.
        String mode = connection == null ? null : connection.getProperty("ReportMetadataExceptions");
        String message = format("Unable to retrieve {0} information for '{1}':", new Object[] { what, name });
        if (StringUtil.equalsIgnoreCase(mode, "All"))
            throw wrap(e, message);
        LOG.warning(message + " " + (e == null ? "" : e.getMessage()));
    }

    static String format(String fmt, Object[] args)
    {
        // Each argument becomes its String.valueOf text, so null shows as "null"; a null array
        // gives no values.
        String[] values = new String[args == null ? 0 : args.length];
        for (int i = 0; i < values.length; i++)
            values[i] = String.valueOf(args[i]);
        return StringUtil.format(fmt, values);
    }

    // The statement errors of the SQL engine, by category.
    public static ProviderException create(ErrorCategory category, String fmt, Object[] args)
    {
        return create(category.name(), fmt, args);
    }

    // A cause as a ProviderException with its own message (and status); a ProviderException as it is.
    public static ProviderException wrap(Exception e, ErrorCategory category)
    {
        // Returned unchanged so the message and status are not wrapped a second time.
        if (e instanceof ProviderException)
            return (ProviderException) e;
        ProviderException ex = new ProviderException(e instanceof GatewayException ? ((GatewayException) e).getStatus() : 0,
            StringUtil.defaultIfEmpty(e.getMessage(), e.toString()));
        ex.initCause(e);
        return ex;
    }
}
