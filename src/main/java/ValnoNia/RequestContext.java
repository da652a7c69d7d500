package ValnoNia;

/**
 * Gives the parameters of a request, such as the connection values.
 */
public interface RequestContext
{
    /**
     * What an unknown name yields is left to the implementation.
     */
    String getParameter(String name);
}
