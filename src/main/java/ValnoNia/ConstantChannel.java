package ValnoNia;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data channel of INFORMATION_SCHEMA: answers a SELECT without FROM whose items are constants, NULL or
 * variables (@@x from the parameters or the global variables, @x from the user variables) with one row.
 * It holds no tables.
 */
final class ConstantChannel implements DataChannel
{
    private final ServerContext server;

    public ConstantChannel (ServerContext server)
    {
        this.server = server;
    }

    @Override
    public Object prepare (ParsedStatement statement, ParameterList parameters)
    {
        return statement.getText ();
    }

    @Override
    public ResultReader executeQuery (Object handle, ParameterList parameters, int maxRows)
    {
        List<List<SqlTextScanner.Piece>> items = new ArrayList<List<SqlTextScanner.Piece>> ();
        List<SqlTextScanner.Piece> item = null;
        int depth = 0;
        for (SqlTextScanner.Piece p : SqlTextScanner.scan ((String) handle))
        {
            if (p.kind == SqlTextScanner.BLANK || p.is (";"))
            {
                continue;
            }
            if (item == null)
            {
                if (!p.is ("SELECT"))
                {
                    throw noDatabase ();
                }
                item = new ArrayList<SqlTextScanner.Piece> ();
                items.add (item);
                continue;
            }
            if (depth == 0 && (p.is ("FROM") || p.is ("INTO")))
            {
                throw noDatabase ();
            }
            depth += p.is ("(") ? 1 : p.is (")") ? -1 : 0;
            if (depth == 0 && p.is (","))
            {
                item = new ArrayList<SqlTextScanner.Piece> ();
                items.add (item);
            }
            else
            {
                item.add (p);
            }
        }
        ColumnMeta[] columns = new ColumnMeta[items.size ()];
        String[] row = new String[items.size ()];
        for (int i = 0; i < columns.length; i++)
        {
            List<SqlTextScanner.Piece> pieces = items.get (i);
            String label = null;
            int n = pieces.size ();
            if (n >= 3 && pieces.get (n - 2).is ("AS"))
            {
                label = pieces.get (n - 1).value ();
                pieces = pieces.subList (0, n - 2);
            }
            else if (n == 2 && pieces.get (1).kind != SqlTextScanner.SYMBOL && pieces.get (0).kind != SqlTextScanner.SYMBOL)
            {
                label = pieces.get (1).value ();
                pieces = pieces.subList (0, 1);
            }
            row [i] = valueOf (pieces, parameters);
            StringBuilder text = new StringBuilder ();
            for (SqlTextScanner.Piece p : pieces)
            {
                text.append (p.kind == SqlTextScanner.STRING ? p.value () : p.raw);
            }
            boolean number = row [i] != null && row [i].matches ("-?\\d+") && pieces.get (pieces.size () - 1).kind == SqlTextScanner.WORD;
            columns [i] = new ColumnMeta (label != null ? label : text.toString (), "", "", number ? Types.BIGINT
                    : Types.VARCHAR, number ? 20 : 255, 0);
        }
        List<String[]> rows = new ArrayList<String[]> ();
        rows.add (row);
        return new ResultReader (columns, rows);
    }

    private String valueOf (List<SqlTextScanner.Piece> pieces, ParameterList parameters)
    {
        if (pieces.size () == 2 && pieces.get (0).is ("-") && pieces.get (1).raw.matches ("[0-9.]+"))
        {
            return "-" + pieces.get (1).raw;
        }
        SqlTextScanner.Piece p = pieces.size () == 1 ? pieces.get (0) : null;
        if (p != null && p.kind == SqlTextScanner.STRING)
        {
            return p.value ();
        }
        if (p != null && p.kind == SqlTextScanner.VARIABLE)
        {
            if (!p.raw.startsWith ("@@"))
            {
                return server.variables ("@").get (p.value ());
            }
            Parameter given = parameters == null ? null : parameters.find (p.value ());
            return given != null ? (String) given.getValue () : server.variables ("GLOBAL").get (p.value ());
        }
        if (p != null && p.is ("NULL"))
        {
            return null;
        }
        if (p != null && (p.is ("TRUE") || p.is ("FALSE")))
        {
            return p.is ("TRUE") ? "1" : "0";
        }
        if (p != null && p.raw.matches ("[0-9][0-9.]*"))
        {
            return p.raw;
        }
        StringBuilder text = new StringBuilder ();
        for (SqlTextScanner.Piece q : pieces)
        {
            text.append (q.raw);
        }
        throw new DataException (1105, Messages.format ("The expression '{0}' cannot be answered without a database.",
                new Object[] { text.toString () }));
    }

    private static DataException noDatabase ()
    {
        return new DataException (1046, "No database selected.");
    }

    @Override
    public int executeUpdate (ParsedStatement statement, ParameterList parameters)
    {
        throw noDatabase ();
    }

    @Override
    public ResultReader call (String procedure, ParameterList parameters)
    {
        throw noDatabase ();
    }

    @Override
    public DatabaseMetaData getMetaData ()
    {
        return null;
    }

    @Override
    public void close ()
    {
    }
}
