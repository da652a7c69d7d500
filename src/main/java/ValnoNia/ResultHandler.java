/*
 * Receives the results of statement processing as separate calls: status codes, warnings, column
 * definitions, rows with their source and flags, and errors.
 */
package ValnoNia;

/**
 * Receives status, column, row and error notifications.
 */
public interface ResultHandler
{
    public void onStatus (int code, String message);

    public void onWarning (int code, String message, String detail);

    public void onColumnDefinition (int index, String name, int type, String typeName, boolean flag);

    public void onRow (String source, int index, byte[] data, String first, String second, String third, boolean[] flags);

    public void onError (String source, int code, String message);
}
