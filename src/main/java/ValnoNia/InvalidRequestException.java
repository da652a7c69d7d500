package ValnoNia;

/**
 * A request the front end cannot carry out as given.
 */
class InvalidRequestException extends Exception
{
    /**
     * Checked, so every caller must catch or declare it.
     */
    public InvalidRequestException (String message)
    {
        super (message);
    }
}
