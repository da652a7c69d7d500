/*
 * Holds the text values of a plug-in in a TreeMap ordered case-insensitively, so "Url" and "URL"
 * share one entry.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Named text values of a plug-in; names ignore case.
 */
public class PropertySet {
    private final TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String getProperty(String name) {
        return name == null ? null : values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    public List<String> getNames() {
        // Returns a new list in case-insensitive sorted order.
        return new ArrayList<String>(values.keySet());
    }
}
