package ValnoNia;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers option sets under mode names in configure() and picks the one resolveMode() names,
 * from the connection values given to init (lowercase keys).
 */
public abstract class ProviderOptionsExtension
{
    private final Map<String, String> properties = new HashMap<String, String>();
    private final Map<String, OptionSet> sets = new HashMap<String, OptionSet>();

    public void init(Map<String, String> values)
    {
        // Keys are lowercased, so resolveMode looks them up in lowercase. Of two keys differing
        // only in case, the one iterated last wins.
        for (Map.Entry<String, String> e : values.entrySet())
            properties.put(e.getKey().toLowerCase(), e.getValue());
    }

    public abstract void configure();

    protected abstract String resolveMode();

    protected Map<String, String> getProperties()
    {
        return properties;
    }

    protected void register(String mode, OptionSet options)
    {
        // Registering a mode a second time replaces its set.
        sets.put(mode, options);
    }

    public OptionSet resolve()
    {
        // Null when resolveMode names a mode that configure did not register.
        return sets.get(resolveMode());
    }
}
