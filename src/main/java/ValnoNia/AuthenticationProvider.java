package ValnoNia;

/**
 * An authentication plug-in: run on a plug-in context before the connection's operations, it leaves
 * its results in the context's outputs.
 */
public interface AuthenticationProvider {
    void process(PluginContext context) throws GatewayException;

    String getDescription();
}
