package ValnoNia;

import java.util.Map;

/**
 * What an authentication plug-in works on: the connection, its properties, the plug-in's own
 * settings, and the outputs that commitOutputs hands back to the connection.
 */
public class PluginContext {
    private final GatewayConnection connection;
    /**
     * A separate set filled from the map, so changing it leaves the map as it is.
     */
    private final PropertySet properties = new PropertySet();
    private final PropertySet settings = new PropertySet();
    private final PropertySet outputs = new PropertySet();

    // Text values of the map become the properties; others (such as streams) are left out.
    public PluginContext(GatewayConnection connection, Map<?, ?> properties) {
        this.connection = connection;
        for (Map.Entry<?, ?> e : properties.entrySet()) {
            if (e.getValue() instanceof String) {
                this.properties.set(String.valueOf(e.getKey()), (String) e.getValue());
            }
        }
    }

    public Object getAttribute(String name) {
        // Only "connection" is known; any other name gives null.
        return "connection".equals(name) ? connection : null;
    }

    public PropertySet getProperties() {
        return properties;
    }

    public PropertySet getSettings() {
        return settings;
    }

    public PropertySet getOutputs() {
        return outputs;
    }

    // The outputs become properties of the context and of the connection.
    public void commitOutputs() {
        // Outputs reach the context's properties first, then the connection.
        CommonUtil.mergeProperties(outputs, properties, true);
        // Without a connection the outputs stay in the context only.
        if (connection != null) {
            for (String name : outputs.getNames()) {
                connection.setProperty(name, outputs.getProperty(name));
            }
        }
    }
}
