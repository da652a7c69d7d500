/*
 * Receives column values in three forms: encryptor bytes with a prefix, index and length;
 * encryptor bytes with a value type and a skip-encryption flag; or a column index with a value
 * type.
 */
package ValnoNia;

/**
 * Callbacks for extracting value from columns
 *
 */
public interface ColumnValueListener {
    void onColumnValue(byte[] encryptor, String columnName, String value, String encryptedPrefix, int index, int length);

    void onColumnValue(byte[] encryptor, String columnName, String value, String columnValueType, boolean skipEncryption);
    
    void onColumnValue(int columnIndex, String columnValueType, String value);
}
