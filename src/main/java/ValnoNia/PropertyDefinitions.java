package ValnoNia;

/**
 * A cursor over a property table, one 19-field record at a time. hasMore moves to the next record,
 * like ResultSet.next.
 */
class PropertyDefinitions {
    private static final int FIELDS = 19;

    private final String[] table;
    /**
     * Starts one record before the first, so the first hasMore lands on offset 0.
     */
    private int offset = -FIELDS;

    PropertyDefinitions(String[] table) {
        this.table = table;
    }

    boolean hasMore() {
        offset += FIELDS;
        // A trailing partial record is never reported: 40 entries give records at 0 and 19 only.
        return offset + FIELDS <= table.length;
    }

    String getField(int index) {
        return table[offset + index];
    }

    /**
     * Field 8: whether the property is public.
     */
    boolean isIncluded() {
        return "true".equalsIgnoreCase(getField(8));
    }
}
