/*
 * Forwards put and get to a raw Hashtable, so callers store and read any key and value without
 * generic casts.
 */
package ValnoNia;

import java.util.Hashtable;

/**
 * Untyped access to a Hashtable.
 */
final class TableUtil {

	private TableUtil() {
	}

	@SuppressWarnings("unchecked")
	static void put(Hashtable table, Object key, Object value) {
		table.put(key, value);
	}

	static Object get(Hashtable table, Object key) {
		return table.get(key);
	}
}
