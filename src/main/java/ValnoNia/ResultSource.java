package ValnoNia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The source of a row result: its columns, the database it belongs to (or several) and the reader of its
 * rows.
 */
final class ResultSource
{
    private final String database;
    private final boolean multiDatabase;
    private final ColumnMeta[] columns;
    private final ResultReader reader;

    public ResultSource (boolean multiDatabase, ColumnMeta[] columns, ResultReader reader)
    {
        // A result with no single database gets the empty name. multiDatabase marks that case.
        this.database = "";
        this.multiDatabase = multiDatabase;
        this.columns = columns;
        this.reader = reader;
    }

    public ResultSource (String database, ColumnMeta[] columns, ResultReader reader)
    {
        this.database = database;
        // A result built with a named database is always single-database.
        this.multiDatabase = false;
        this.columns = columns;
        this.reader = reader;
    }

    /**
     * A result without rows.
     */
    public ResultSource (String database, ColumnMeta[] columns)
    {
        // An empty in-memory list, so the first next() returns false.
        this (database, columns, new ResultReader (columns, Collections.<String[]>emptyList ()));
    }

    /**
     * A result of one row whose values are read from the store by column name.
     */
    public ResultSource (String database, ColumnMeta[] columns, PropertyStore values)
    {
        this (database, columns, new ResultReader (columns, oneRow (columns, values)));
    }

    private static List<String[]> oneRow (ColumnMeta[] columns, PropertyStore values)
    {
        String[] row = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            // Values are looked up by column name, in column order, so row [i] matches columns
            // [i].
            row [i] = values.get (columns [i].getName ());
        }
        List<String[]> rows = new ArrayList<String[]> ();
        rows.add (row);
        return rows;
    }

    public ColumnMeta[] getColumns ()
    {
        return columns;
    }

    public ResultReader getReader ()
    {
        return reader;
    }
}
