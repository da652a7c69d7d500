package ValnoNia;

/**
 * A property table: one flat String[] of 19 fields a record. Each table overrides one of the four
 * getters; the defaults hand on around the ring until they reach it, so any getter returns the table.
 */
interface ConnectionPropertySource {
    /**
     * An implementation must override at least one getter; with none, any call recurses until the
     * stack overflows.
     */
    default String[] getProperties() {
        return getConnectionProperties();
    }

    default String[] getConnectionProperties() {
        return getPropertyDefinitions();
    }

    default String[] getPropertyDefinitions() {
        return getPropertyMetadata();
    }

    default String[] getPropertyMetadata() {
        return getProperties();
    }
}
