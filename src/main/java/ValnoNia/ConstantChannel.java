/*
 * Answers SELECT statements without FROM by rewriting them for the shared SQL engine and running
 * them there. prepare keeps only the statement text, which executeQuery later scans piece by
 * piece. Variables and function calls the parameters answer become ? placeholders, with their
 * values collected in order. Alongside this, the text of each select item is gathered to label the
 * columns. Updates, calls and any SELECT with FROM fail with error 1046, and getMetaData gives
 * null.
 */
package ValnoNia;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data channel of INFORMATION_SCHEMA: answers a SELECT without FROM through the shared SQL engine, its
 * variables (@@x from the parameters or the global variables, @x from the user variables) and the system
 * functions the executor answered (parameters named NAME()) given as values. It holds no tables.
 */
final class ConstantChannel implements DataChannel
{
    /**
     * The words that end the select list.
     */
    private static final String CLAUSES = " FROM WHERE GROUP HAVING ORDER LIMIT UNION ";

    /**
     * Supplies the user ("@") and global ("GLOBAL") variable maps that variables fall back to.
     */
    private final ServerContext server;

    public ConstantChannel (ServerContext server)
    {
        this.server = server;
    }

    @Override
    public Object prepare (ParsedStatement statement, ParameterList parameters)
    {
        // The handle is just the SQL text; executeQuery casts it back to String.
        return statement.getText ();
    }

    @Override
    public ResultReader executeQuery (Object handle, ParameterList parameters, int maxRows) throws Exception
    {
        // The variables and the system functions the executor answered become ? parameters of the
        // shared SQL engine's SELECT; a column is labelled with its alias or its item as typed.
        List<SqlTextScanner.Piece> pieces = SqlTextScanner.scan ((String) handle);
        StringBuilder sql = new StringBuilder ();
        List<Object> values = new ArrayList<Object> ();
        List<StringBuilder> items = new ArrayList<StringBuilder> ();
        boolean list = false;
        int depth = 0;
        for (int i = 0; i < pieces.size (); i++)
        {
            SqlTextScanner.Piece p = pieces.get (i);
            String text = p.raw;
            // A word followed by the pieces "(" and ")" is looked up as NAME() in the parameters.
            // For example, VERSION ( ) finds the parameter named VERSION().
            Parameter given = parameters == null || p.kind != SqlTextScanner.WORD || i + 2 >= pieces.size ()
                    || !pieces.get (i + 1).is ("(") || !pieces.get (i + 2).is (")") ? null : parameters.find (p.raw + "()");
            if (p.kind == SqlTextScanner.VARIABLE)
            {
                // @@x first takes the parameter named by the variable's value and otherwise the
                // global variable. @x reads only the user variables. The item text keeps the raw
                // variable, such as @@version.
                given = parameters == null || !p.raw.startsWith ("@@") ? null : parameters.find (p.value ());
                values.add (!p.raw.startsWith ("@@") ? server.variables ("@").get (p.value ())
                        : given != null ? given.getValue () : server.variables ("GLOBAL").get (p.value ()));
                sql.append ('?');
            }
            else if (given != null)
            {
                values.add (SqlValues.convert (given.getValue (), given.getSqlType ()));
                sql.append ('?');
                text = p.raw + "()";
                // Skips the "(" and ")" pieces so that they are neither appended nor counted in
                // depth.
                i += 2;
            }
            else
            {
                sql.append (p.raw);
            }
            // Only commas and clause words outside parentheses split items, so the comma in
            // IF(a,b,c) stays inside one item.
            depth += p.is ("(") ? 1 : p.is (")") ? -1 : 0;
            // The first top-level SELECT opens the list and appends no text of its own. Once items
            // exist, a clause word from CLAUSES closes the list. For SELECT 1, NOW() the items are
            // "1" and "NOW()".
            if (depth == 0 && p.kind == SqlTextScanner.WORD && (items.isEmpty () ? p.is ("SELECT")
                    : CLAUSES.contains (" " + p.raw.toUpperCase () + " ")))
            {
                list = items.isEmpty ();
                items.add (new StringBuilder ());
            }
            else if (list && depth == 0 && p.is (","))
            {
                items.add (new StringBuilder ());
            }
            else if (list)
            {
                items.get (items.size () - 1).append (text);
            }
        }
        SqlStatement statement = SqlParser.getInstance ().parse (sql.toString ());
        // Anything other than a SELECT without FROM needs a real database, so it is reported as
        // "No database selected".
        if (!(statement instanceof SelectStatement) || statement.getFrom () != null)
        {
            throw noDatabase ();
        }
        // The values array binds to the ? placeholders in order of appearance.
        RowData data = new QueryEngine (null).select ((SelectStatement) statement, values.toArray (), maxRows);
        ColumnMeta[] columns = new ColumnMeta[data.names.length];
        for (int i = 0; i < columns.length; i++)
        {
            SelectItem item = statement.getSelectItems ().get (i);
            // The label is the alias, else the value of a string literal (SELECT 'abc' is labelled
            // abc), else the item text as typed, trimmed.
            String label = item.getAlias () != null ? item.getAlias () : item.getExpression () instanceof Literal
                    && ((Literal) item.getExpression ()).getValue () instanceof String
                            ? (String) ((Literal) item.getExpression ()).getValue () : items.get (i).toString ().trim ();
            // VARCHAR columns report width 255, and every other type reports 20.
            columns [i] = new ColumnMeta (label, "", "", data.types [i], data.types [i] == Types.VARCHAR ? 255 : 20, 0);
        }
        List<String[]> rows = new ArrayList<String[]> ();
        for (Object[] result : data.rows)
        {
            String[] row = new String[columns.length];
            for (int i = 0; i < row.length; i++)
            {
                // Booleans become "1" or "0". Every other value is converted to VARCHAR text.
                row [i] = result [i] instanceof Boolean ? ((Boolean) result [i] ? "1" : "0")
                        : (String) SqlValues.convert (result [i], Types.VARCHAR);
            }
            rows.add (row);
        }
        return new ResultReader (columns, rows);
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
        // A null here makes DescribeResultBuilder.rows fail with 1046.
        return null;
    }

    @Override
    public void close ()
    {
    }
}
