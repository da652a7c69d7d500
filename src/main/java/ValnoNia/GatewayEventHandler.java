/*
 * A callback interface for events reported as a code with a message (status, warning, error),
 * named fields, values and properties, and column descriptions in three forms. The column forms
 * are plain, with a position array, or with a start and end pair. Further callbacks carry binary
 * payloads and plain text.
 */
package ValnoNia;

public abstract interface GatewayEventHandler
{
    public abstract void onStatus(int code, String message);

    public abstract void onField(String name, int index, String value);

    public abstract void onWarning(int code, String message);
    
    public abstract void onError(int code, String message);

    public abstract void onValue(String name, int value);

    public abstract void onProperty(int code, String name, String value);
    
    public abstract void onColumnWithPositions(String table, int tableIndex, String column, int columnIndex, String type, int positions[]);
    
    public abstract void onColumn(String table, int tableIndex, String column, int columnIndex, String type);
    
    public abstract void onColumnRange(String table, int tableIndex, String column, int columnIndex, String type, int start, int end);
    
    public abstract void onBinary(byte data[], String name, String type, String encoding, boolean flags[]);
    
    public abstract void onText(String text);
}
