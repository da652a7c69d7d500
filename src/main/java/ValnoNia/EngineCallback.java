/*
 * Callbacks through which a protocol engine reports a status, raw data bytes and each column's
 * description.
 */
package ValnoNia;

/**
 * Callbacks of a protocol engine.
 */
public interface EngineCallback
{
    void onStatus (int code, String message);

    void onData (byte[] data);

    void onColumn (int index, String tableName, int type, String typeName, String nullable, String defaultValue, int length);
}
