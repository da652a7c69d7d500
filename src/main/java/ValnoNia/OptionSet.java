/*
 * Holds one value per ProviderOption in an EnumMap. set replaces any earlier value, and get
 * returns null for an option that was never set.
 */
package ValnoNia;

import java.util.EnumMap;

/**
 * Values of the provider options.
 */
public class OptionSet
{
    private final EnumMap<ProviderOption, Object> values = new EnumMap<ProviderOption, Object>(ProviderOption.class);

    public void set(ProviderOption option, Object value)
    {
        values.put(option, value);
    }

    public Object get(ProviderOption option)
    {
        return values.get(option);
    }
}
