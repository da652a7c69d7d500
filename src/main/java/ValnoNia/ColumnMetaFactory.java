package ValnoNia;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Builds the column descriptions of front-end results: from a JDBC result, for a system function or for a
 * variable.
 */
final class ColumnMetaFactory
{
    /**
     * Twenty characters fit any signed 64-bit value: -9223372036854775808 is 20 long.
     */
    public static final ColumnMeta[] CONNECTION_ID_COLUMNS =
        { new ColumnMeta ("CONNECTION_ID", "", "", Types.BIGINT, 20, 0) };

    public static final ColumnMeta[] EMPTY_COLUMNS = new ColumnMeta[0];

    private ColumnMetaFactory ()
    {
    }

    /**
     * The columns of an open reader. The row limit is not applied here: the result that reads the rows
     * caps them.
     */
    public static ColumnMeta[] fromReader (ResultReader reader, int maxRows) throws SQLException
    {
        // Without JDBC metadata, the reader's own column list is returned as is.
        if (reader.getMetaData () == null)
        {
            return reader.getColumns ();
        }
        ResultSetMetaData md = reader.getMetaData ();
        ColumnMeta[] columns = new ColumnMeta[md.getColumnCount ()];
        for (int i = 0; i < columns.length; i++)
        {
            String label = md.getColumnLabel (i + 1);
            // JDBC columns count from 1. The label (the AS alias) is preferred, and the name is
            // used when the label is empty. A negative size or scale becomes 0.
            columns [i] = new ColumnMeta (StringUtil.isEmpty (label) ? md.getColumnName (i + 1) : label,
                    md.getTableName (i + 1), md.getCatalogName (i + 1), md.getColumnType (i + 1),
                    Math.max (md.getColumnDisplaySize (i + 1), 0), Math.max (md.getScale (i + 1), 0));
        }
        return columns;
    }

    /**
     * One text column named after the function.
     */
    public static ColumnMeta[] forFunction (String function)
    {
        return new ColumnMeta[]
            { new ColumnMeta (function, "", "", Types.VARCHAR, 255, 0) };
    }

    /**
     * One text column named after the variable.
     */
    public static ColumnMeta[] forVariable (String name, int maxRows)
    {
        return new ColumnMeta[]
            { new ColumnMeta (name, "", "", Types.VARCHAR, 255, 0) };
    }
}
