package ValnoNia;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sets the provider of a connection up as ProviderRegistry describes it: the options extension
 * chooses the option set, its validation rules are checked, and the chain is built (cached under
 * CacheMetadata).
 */
public class ProviderSetup
{
    @SuppressWarnings("unchecked")
    public static ProviderManager create(Map<String, ?> settings) throws SQLException
    {
        try
        {
            GatewayConnection connection = new GatewayConnection(settings);
            // Only String values reach the extension. Other value types are left out.
            Map<String, String> values = new HashMap<String, String>();
            for (Map.Entry<String, ?> e : settings.entrySet())
                if (e.getValue() instanceof String)
                    values.put(e.getKey(), (String) e.getValue());
            Class<?> type = (Class<?>) ProviderRegistry.options.get(ProviderOption.ProviderOptionsExtensionClass);
            // Needs an accessible no-argument constructor. A failure here surfaces as the
            // SQLException below.
            ProviderOptionsExtension extension = (ProviderOptionsExtension) type.getDeclaredConstructor().newInstance();
            extension.init(values);
            extension.configure();
            OptionSet options = extension.resolve();
            Map<String, ValidationRule[]> rules = (Map<String, ValidationRule[]>) options.get(ProviderOption.ConnectionPropertyToValidationRulesMap);
            // in a fixed order, url first
            for (Map.Entry<String, ValidationRule[]> e : new TreeMap<String, ValidationRule[]>(rules).descendingMap().entrySet())
                for (ValidationRule rule : e.getValue())
                    rule.validate(e.getKey(), connection.getProperty(e.getKey()));
            // Runs after validation, so url has passed its rules before it is parsed.
            ODataUtil.parseNamespaceAndService(connection.getProperty("url"), connection);
            // SAP BTP: the destination's token and headers become connection properties before any operation runs
            // (headers already given are used as they are)
            if (StringUtil.equalsIgnoreCase(connection.getProperty("AuthScheme"), "SAPBTP") && StringUtil.isEmpty(connection.getProperty("SourceAuthenticationHeaders")))
                new DestinationTokenProvider().process(new PluginContext(connection, settings));
            // CacheMetadata is read with false as its default, giving DIRECT.
            ProviderMode mode = StringUtil.toBoolean(connection.getProperty("CacheMetadata"), false) ? ProviderMode.CACHED : ProviderMode.DIRECT;
            return ProviderRegistry.create(new ProviderContext(connection, options), mode);
        }
        catch (GatewayException e)
        {
            // The message is kept as it is. Exceptions other than these two pass through uncaught.
            throw new SQLException(e.getMessage(), e);
        }
        catch (ReflectiveOperationException e)
        {
            // The exception's toString names its class in the message.
            throw new SQLException("Unable to set up the provider: " + e, e);
        }
    }
}
