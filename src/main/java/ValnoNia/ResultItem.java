package ValnoNia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes that the next row of a job takes on; a null value removes one.
 */
public class ResultItem
{
    private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();

    public void setAttribute(String name, String value)
    {
        // Null removes the entry instead of storing it, so setAttribute never puts a null value.
        if (value == null)
            attributes.remove(name);
        else
            attributes.put(name, value);
    }

    /**
     * This is the live map, not a copy, and it keeps insertion order.
     */
    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    public void clear()
    {
        attributes.clear();
    }
}
