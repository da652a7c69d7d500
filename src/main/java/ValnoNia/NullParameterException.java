package ValnoNia;

/**
 * Signals that a required method parameter is null.
 */
public class NullParameterException extends IllegalArgumentException {

    /**
     * Constructs a new NullParameterException with the parameter's name in the message.
     *
     * @param parameter name of the required parameter
     */
    public NullParameterException(String parameter) {
        // Example: "name" gives "Parameter name cannot be null."
        super("Parameter " + parameter + " cannot be null.");
    }
}
