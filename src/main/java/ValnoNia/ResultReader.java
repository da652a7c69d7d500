/*
 * Yields result rows as text arrays from one of two sources fixed at construction: a live JDBC
 * result set with its statement, or a list of rows already held in memory. Callers call next, read
 * getRow while next returned true, and call close at the end; in memory mode a cursor index over
 * the list stands in for the JDBC cursor.
 */
package ValnoNia;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

/**
 * Reads the rows of a result as text: over an open JDBC result (closed with its statement) or over rows
 * held in memory.
 */
final class ResultReader
{
    private final Statement statement;
    private final ResultSet resultSet;
    private final ColumnMeta[] columns;
    private final List<String[]> rows;
    /**
     * Index of the current in-memory row; -1 before the first next call, and unused in JDBC mode.
     */
    private int position = -1;

    public ResultReader (Statement statement, ResultSet resultSet)
    {
        this.statement = statement;
        this.resultSet = resultSet;
        this.columns = null;
        this.rows = null;
    }

    public ResultReader (ColumnMeta[] columns, List<String[]> rows)
    {
        this.statement = null;
        this.resultSet = null;
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * The JDBC metadata, or null for rows held in memory.
     */
    public ResultSetMetaData getMetaData () throws SQLException
    {
        return resultSet == null ? null : resultSet.getMetaData ();
    }

    public ColumnMeta[] getColumns ()
    {
        return columns;
    }

    public boolean next () throws SQLException
    {
        if (resultSet != null)
        {
            return resultSet.next ();
        }
        // The index advances even past the end, so every call after the last row keeps returning
        // false; a null list counts as no rows.
        position++;
        return rows != null && position < rows.size ();
    }

    /**
     * The current row as text, null for SQL NULL; timestamps without a zero fraction, booleans as 1 or 0.
     */
    public String[] getRow (int columnCount) throws SQLException
    {
        if (resultSet == null)
        {
            // Memory mode returns the stored array itself and ignores columnCount.
            return rows.get (position);
        }
        String[] row = new String[columnCount];
        ResultSetMetaData md = resultSet.getMetaData ();
        for (int i = 0; i < columnCount; i++)
        {
            // JDBC columns count from 1, hence i + 1 for the zero-based array slot.
            int type = md.getColumnType (i + 1);
            if (type == Types.TIMESTAMP)
            {
                Timestamp t = resultSet.getTimestamp (i + 1);
                String text = t == null ? null : t.toString ();
                // A toString of "12:30:00.0" becomes "12:30:00"; a real fraction such as ".5" is
                // kept.
                row [i] = text != null && text.endsWith (".0") ? text.substring (0, text.length () - 2) : text;
            }
            else if (type == Types.BOOLEAN || type == Types.BIT)
            {
                boolean b = resultSet.getBoolean (i + 1);
                // getBoolean gives false for SQL NULL, so wasNull is what tells NULL from a stored
                // false.
                row [i] = resultSet.wasNull () ? null : b ? "1" : "0";
            }
            else
            {
                row [i] = resultSet.getString (i + 1);
            }
        }
        return row;
    }

    public void close () throws SQLException
    {
        try
        {
            if (resultSet != null)
            {
                resultSet.close ();
            }
        }
        finally
        {
            // In finally so the statement is still closed when closing the result set throws.
            if (statement != null)
            {
                statement.close ();
            }
        }
    }
}
