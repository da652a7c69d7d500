package ValnoNia;

/**
 * Process-wide settings of the driver and name comparison.
 */
class ConfigUtils {
    /**
     * The system property of that key, read on every call, or def when it is not set.
     */
    static String getSetting(String key, String def) {
        // Two nulls match, a null never matches a non-null, and otherwise case is ignored.
        return System.getProperty(key, def);
    }

    static boolean sameName(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
