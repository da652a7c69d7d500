package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a statement that returns rows: the rows are read from the source at once, at most the
 * session's row limit, and the source is closed.
 */
final class RowsResult extends ExecutionResult
{
    private final ColumnMeta[] columns;
    private final List<String[]> rows = new ArrayList<String[]> ();

    public RowsResult (QueryLogger logger, Session session, ResultSource source, boolean moreResults) throws Exception
    {
        super (moreResults);
        this.columns = source.getColumns ();
        ResultReader reader = source.getReader ();
        // Zero or less means no limit. With 100, at most 100 rows are read.
        int maxRows = session.getMaxRows ();
        try
        {
            // The limit is tested before next(), so no row beyond it is fetched.
            while ((maxRows <= 0 || rows.size () < maxRows) && reader.next ())
            {
                rows.add (reader.getRow (columns.length));
            }
        }
        finally
        {
            // Closes the reader, and with it the statement, even if reading throws.
            reader.close ();
        }
        logger.log (0x02, session.getId (), rows.size () + " row(s) returned.");
    }

    public ColumnMeta[] getColumns ()
    {
        return columns;
    }

    public List<String[]> getRows ()
    {
        return rows;
    }
}
