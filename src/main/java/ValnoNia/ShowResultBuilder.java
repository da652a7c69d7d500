/*
 * Turns a parsed SHOW statement into a ResultSource of string rows under MySQL-style column
 * headings. The builder is filled through its setters and then read by build. setStatement must
 * hold a ShowStatement, setChannel supplies the metadata for the TABLES and COLUMNS kinds, and
 * setDatabase names the result and the Tables_in_ heading. Every candidate row goes through add,
 * which tests the LIKE pattern against the row's first value and stops accepting rows once maxRows
 * is reached.
 */
package ValnoNia;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the result of SHOW: the server's databases, the tables and columns of a database from its
 * channel's metadata, the variables and the status variables, each filtered by the LIKE pattern.
 */
final class ShowResultBuilder
{
    private final ServerContext server;
    private final DataChannel informationSchema;
    /**
     * Row cap for every SHOW kind; zero or a negative value means no cap, as add shows.
     */
    private final int maxRows;
    private String database;
    private DataChannel channel;
    private ParsedStatement statement;

    public ShowResultBuilder (ServerContext server, DataChannel informationSchema, int maxRows)
    {
        this.server = server;
        this.informationSchema = informationSchema;
        this.maxRows = maxRows;
    }

    public void setDatabase (String database)
    {
        this.database = database;
    }

    public void setChannel (DataChannel channel)
    {
        this.channel = channel;
    }

    public void setStatement (ParsedStatement statement)
    {
        this.statement = statement;
    }

    public Object build () throws Exception
    {
        ShowStatement show = (ShowStatement) statement.getStatement ();
        String pattern = show.getPattern ();
        List<String[]> rows = new ArrayList<String[]> ();
        ColumnMeta[] columns;
        switch (show.getKind ())
        {
        case ShowStatement.DATABASES:
            columns = new ColumnMeta[] { DescribeResultBuilder.text ("Database") };
            for (String name : server.schemas.names ())
            {
                add (rows, pattern, name);
            }
            break;
        case ShowStatement.TABLES:
            columns = new ColumnMeta[] { DescribeResultBuilder.text ("Tables_in_" + database), DescribeResultBuilder.text ("Table_type") };
            // Without FULL only the name column is kept, and the rows built below then carry one
            // value to match.
            columns = show.isFull () ? columns : new ColumnMeta[] { columns [0] };
            DatabaseMetaData md = channel.getMetaData ();
            // A channel with no metadata yields an empty table list rather than an error.
            if (md != null)
            {
                // Null catalog and schema with the name pattern "%" ask the driver for every table
                // it can see, of every type.
                try (ResultSet rs = md.getTables (null, null, "%", null))
                {
                    while (rs.next ())
                    {
                        // the source's own system tables are not tables of the database
                        if (!"INFORMATION_SCHEMA".equalsIgnoreCase (rs.getString ("TABLE_SCHEM"))
                                && !String.valueOf (rs.getString ("TABLE_TYPE")).toUpperCase ().contains ("SYSTEM"))
                        {
                            // String.valueOf above turns a null type into "null", so such rows
                            // pass the filter. Here the driver's "TABLE" becomes "BASE TABLE", and
                            // any other type is passed on as is.
                            String type = rs.getString ("TABLE_TYPE");
                            add (rows, pattern, show.isFull () ? new String[] { rs.getString ("TABLE_NAME"),
                                    "TABLE".equalsIgnoreCase (type) ? "BASE TABLE" : type } : new String[] { rs.getString ("TABLE_NAME") });
                        }
                    }
                }
            }
            break;
        case ShowStatement.COLUMNS:
            columns = DescribeResultBuilder.COLUMNS;
            for (String[] row : DescribeResultBuilder.rows (channel, show.getTable ()))
            {
                add (rows, pattern, row);
            }
            break;
        case ShowStatement.VARIABLES:
        case ShowStatement.STATUS:
            columns = new ColumnMeta[] { DescribeResultBuilder.text ("Variable_name"), DescribeResultBuilder.text ("Value") };
            VariableStore store = show.getKind () == ShowStatement.VARIABLES ? server.systemVariables : server.statusVariables;
            for (Map.Entry<String, String> e : store.snapshot ().entrySet ())
            {
                add (rows, pattern, e.getKey (), e.getValue ());
            }
            break;
        default:
            // Any other kind answers with no columns and no rows.
            columns = ColumnMetaFactory.EMPTY_COLUMNS;
        }
        return new ResultSource (database, columns, new ResultReader (columns, rows));
    }

    private void add (List<String[]> rows, String pattern, String... row)
    {
        // The pattern is tested on the first value only, the name. The cap counts rows already
        // accepted, so with maxRows 2 a third matching row is dropped without notice.
        if ((pattern == null || FilterMatcher.matchesPattern (pattern, row [0])) && (maxRows <= 0 || rows.size () < maxRows))
        {
            rows.add (row);
        }
    }
}
