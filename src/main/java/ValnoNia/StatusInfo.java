package ValnoNia;

/**
 * The content of an OK packet: affected rows, last insert id, warnings and an info message.
 */
final class StatusInfo
{
    /**
     * The counts are ints, so larger values cannot be held.
     */
    private final int affected;
    private final int insertId;
    private final int warnings;
    private final String message;

    public StatusInfo (int affected)
    {
        // No insert id, no warnings and no message.
        this (affected, 0, 0, null);
    }

    /**
     * message may be null, meaning no info text.
     */
    public StatusInfo (int affected, int insertId, int warnings, String message)
    {
        this.affected = affected;
        this.insertId = insertId;
        this.warnings = warnings;
        this.message = message;
    }

    public int getAffected ()
    {
        return affected;
    }

    public int getInsertId ()
    {
        return insertId;
    }

    public int getWarnings ()
    {
        return warnings;
    }

    public String getMessage ()
    {
        return message;
    }
}
