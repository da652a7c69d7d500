package ValnoNia;

/**
 * The operating system the driver runs on, for platform-dependent property defaults.
 */
class PlatformInfo {
    static String platformName() {
        // Empty when os.name is unset, so no named family matches.
        return System.getProperty("os.name", "");
    }

    /**
     * True when the platform name belongs to the family: "Mac" for macOS, "Unix" for the other
     * Unix-like systems (macOS excluded), else a name starting with the family.
     */
    static boolean matches(String family, String name) {
        String os = name == null ? "" : name.toLowerCase();
        // Mac is left out of Unix, so a name falls in at most one of the two.
        boolean mac = os.startsWith("mac") || os.contains("darwin");
        if (family.equalsIgnoreCase("Mac")) {
            return mac;
        }
        if (family.equalsIgnoreCase("Unix")) {
            return !mac && (os.contains("nux") || os.contains("nix") || os.contains("bsd") || os.contains("sunos") || os.contains("aix") || os.contains("hp-ux"));
        }
        // Other families match by prefix, ignoring case: "Windows" matches "Windows 10".
        return os.startsWith(family.toLowerCase());
    }
}
