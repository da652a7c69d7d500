/*
 * Builds DESCRIBE and SHOW COLUMNS results from the channel's DatabaseMetaData. The database,
 * target and channel are set first, and build then reads the table named by the target. rows
 * merges the primary keys with getColumns into MySQL-style rows.
 */
package ValnoNia;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the result of DESCRIBE table (and SHOW COLUMNS) from the metadata of the database's channel:
 * Field, Type, Null, Key, Default, Extra.
 */
final class DescribeResultBuilder
{
    /**
     * The six result columns in MySQL DESCRIBE order.
     */
    static final ColumnMeta[] COLUMNS =
        { text ("Field"), text ("Type"), text ("Null"), text ("Key"), text ("Default"), text ("Extra") };

    private String database;
    private StatementTarget target;
    private DataChannel channel;

    static ColumnMeta text (String name)
    {
        // Each column is reported as VARCHAR with width 64.
        return new ColumnMeta (name, "", "", Types.VARCHAR, 64, 0);
    }

    public void setDatabase (String database)
    {
        this.database = database;
    }

    public void setTarget (StatementTarget target)
    {
        this.target = target;
    }

    public void setChannel (DataChannel channel)
    {
        this.channel = channel;
    }

    /**
     * setChannel and setTarget must be called before this.
     */
    public Object build () throws Exception
    {
        return new ResultSource (database, COLUMNS, new ResultReader (COLUMNS, rows (channel, target.getTable ().getName ())));
    }

    /**
     * The rows describing the table's columns; the name is tried as given, then in upper and in lower case.
     */
    static List<String[]> rows (DataChannel channel, String table) throws Exception
    {
        List<String[]> rows = new ArrayList<String[]> ();
        DatabaseMetaData md = channel.getMetaData ();
        // A channel without metadata, such as ConstantChannel, means there is no database to
        // describe.
        if (md == null)
        {
            throw new DataException (1046, "No database selected.");
        }
        // Spellings are tried in order, stopping at the first that yields rows. For Orders that
        // means Orders, then ORDERS, then orders. Key lookups repeat for each spelling.
        for (String name : new String[] { table, table.toUpperCase (), table.toLowerCase () })
        {
            Set<String> keys = new HashSet<String> ();
            // Key columns are gathered first so that each column row can be marked PRI.
            try (ResultSet rs = md.getPrimaryKeys (null, null, name))
            {
                while (rs.next ())
                {
                    keys.add (rs.getString ("COLUMN_NAME"));
                }
            }
            catch (Exception e)
            {
                // a source without key information describes its columns without keys
            }
            try (ResultSet rs = md.getColumns (null, null, name, "%"))
            {
                while (rs.next ())
                {
                    String column = rs.getString ("COLUMN_NAME");
                    int size = rs.getInt ("COLUMN_SIZE");
                    // an exact number's scale follows its precision, as in DECIMAL(10,2)
                    int scale = rs.getInt ("DATA_TYPE") == Types.DECIMAL || rs.getInt ("DATA_TYPE") == Types.NUMERIC
                            ? rs.getInt ("DECIMAL_DIGITS") : 0;
                    String type = rs.getString ("TYPE_NAME");
                    // A positive size is appended, for example VARCHAR(40) or DECIMAL(10,2). A
                    // size of 0 leaves the bare type name. Only columnNoNulls gives "NO", so an
                    // unknown nullability shows "YES".
                    rows.add (new String[] { column, size > 0 ? type + "(" + size + (scale > 0 ? "," + scale : "") + ")" : type,
                        rs.getInt ("NULLABLE") == DatabaseMetaData.columnNoNulls ? "NO" : "YES",
                        keys.contains (column) ? "PRI" : "", rs.getString ("COLUMN_DEF"),
                        "YES".equals (autoIncrement (rs)) ? "auto_increment" : "" });
                }
            }
            if (!rows.isEmpty ())
            {
                break;
            }
        }
        return rows;
    }

    /**
     * Gives null when the metadata lacks IS_AUTOINCREMENT, so Extra stays "".
     */
    private static String autoIncrement (ResultSet rs)
    {
        try
        {
            return rs.getString ("IS_AUTOINCREMENT");
        }
        catch (java.sql.SQLException e)
        {
            return null;
        }
    }
}
