/*
 * Runs statements for a database made by CREATE DATABASE against its JDBC connection. prepare and
 * executeUpdate pass the text through rewrite, which drops the database's own name used as a
 * qualifier and turns each @@variable with a matching parameter into a ? placeholder, keeping the
 * names in order. executeQuery and executeUpdate then use a plain Statement when no placeholder
 * remains, and a PreparedStatement filled by bind otherwise. call builds a JDBC escape call with
 * one ? per parameter. Statements that produce rows are handed to ResultReader together with their
 * result set.
 */
package ValnoNia;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data channel of a database made by CREATE DATABASE: runs the statements through the JDBC connection of
 * the database's driver, without the database's own name before table names, and each @@variable that
 * comes with a parameter sent as a ? parameter.
 */
final class JdbcChannel implements DataChannel
{
    /**
     * Compared case-insensitively with each word or quoted name in the statement text.
     */
    private final String database;
    private final Connection connection;

    /**
     * A prepared query: the rewritten text and the names of its parameters in order.
     */
    static final class Query
    {
        final String sql;
        /**
         * Parameter names in the same order as the ? marks, so that bind can use index i + 1.
         */
        final List<String> names;

        Query (String sql, List<String> names)
        {
            this.sql = sql;
            this.names = names;
        }
    }

    public JdbcChannel (String database, Connection connection)
    {
        this.database = database;
        this.connection = connection;
    }

    @Override
    public Object prepare (ParsedStatement statement, ParameterList parameters)
    {
        // The returned Query is the handle that executeQuery later receives.
        return rewrite (statement.getText (), parameters);
    }

    Query rewrite (String text, ParameterList parameters)
    {
        // A null text is scanned as the empty string.
        List<SqlTextScanner.Piece> pieces = SqlTextScanner.scan (text == null ? "" : text.trim ());
        StringBuilder sql = new StringBuilder ();
        List<String> names = new ArrayList<String> ();
        for (int i = 0; i < pieces.size (); i++)
        {
            SqlTextScanner.Piece p = pieces.get (i);
            // A qualifier is a word or quoted name equal to the database, followed directly by a
            // "." piece. For database sales, "SELECT * FROM sales.orders" becomes "SELECT * FROM
            // orders", because i++ also skips the dot.
            boolean qualifier = (p.kind == SqlTextScanner.WORD || p.kind == SqlTextScanner.QUOTED_NAME)
                    && p.value ().equalsIgnoreCase (database) && i + 1 < pieces.size () && pieces.get (i + 1).is (".");
            if (qualifier)
            {
                i++;
            }
            else if (p.kind == SqlTextScanner.VARIABLE && p.raw.startsWith ("@@") && parameters != null
                    && parameters.find (p.value ()) != null)
            {
                sql.append ('?');
                names.add (p.value ());
            }
            else
            {
                // All other pieces keep their raw text.
                sql.append (p.raw);
            }
        }
        return new Query (sql.toString (), names);
    }

    @Override
    public ResultReader executeQuery (Object handle, ParameterList parameters, int maxRows) throws SQLException
    {
        Query query = (Query) handle;
        // The handle must be a Query from prepare. Without names the SQL is passed at execution
        // time instead.
        Statement statement = query.names.isEmpty () ? connection.createStatement ()
                : bind (connection.prepareStatement (query.sql), query, parameters);
        try
        {
            // A maxRows of zero or below leaves the driver's own row limit.
            if (maxRows > 0)
            {
                statement.setMaxRows (maxRows);
            }
            ResultSet rs = query.names.isEmpty () ? statement.executeQuery (query.sql)
                    : ((PreparedStatement) statement).executeQuery ();
            return new ResultReader (statement, rs);
        }
        catch (SQLException e)
        {
            // Closes the statement on failure. On success, ResultReader receives the open
            // statement.
            statement.close ();
            throw e;
        }
    }

    private static PreparedStatement bind (PreparedStatement statement, Query query, ParameterList parameters)
            throws SQLException
    {
        for (int i = 0; i < query.names.size (); i++)
        {
            // rewrite recorded only names that find resolved, so this lookup succeeds as long as
            // the same parameter list is passed. Each value is sent as its string form, and null
            // is passed as null.
            Object value = parameters.find (query.names.get (i)).getValue ();
            statement.setString (i + 1, value == null ? null : value.toString ());
        }
        return statement;
    }

    @Override
    public int executeUpdate (ParsedStatement statement, ParameterList parameters) throws SQLException
    {
        // Rewrites the text itself on each call rather than using a prepared handle.
        Query query = rewrite (statement.getText (), parameters);
        if (query.names.isEmpty ())
        {
            // try-with-resources closes the statement once the update count has been read.
            try (Statement s = connection.createStatement ())
            {
                return s.executeUpdate (query.sql);
            }
        }
        try (PreparedStatement s = bind (connection.prepareStatement (query.sql), query, parameters))
        {
            return s.executeUpdate ();
        }
    }

    @Override
    public ResultReader call (String procedure, ParameterList parameters) throws SQLException
    {
        // With null parameters, rewrite only drops the database qualifier. For example, procedure
        // sales.refresh with three parameters gives "{call refresh(?,?,?)}".
        String name = rewrite (procedure, null).sql;
        StringBuilder sql = new StringBuilder ("{call ").append (name).append ('(');
        for (int i = 0; i < parameters.size (); i++)
        {
            sql.append (i == 0 ? "?" : ",?");
        }
        CallableStatement statement = connection.prepareCall (sql.append (")}").toString ());
        try
        {
            // Parameters are bound by position, not by name. Nulls go in as VARCHAR NULL and all
            // other values as strings.
            for (int i = 0; i < parameters.size (); i++)
            {
                Object value = parameters.get (i).getValue ();
                if (value == null)
                {
                    statement.setNull (i + 1, Types.VARCHAR);
                }
                else
                {
                    statement.setString (i + 1, value.toString ());
                }
            }
            // true means the first result is a result set, whose statement then stays open with
            // the reader. Otherwise the statement is closed and an empty reader is returned.
            if (statement.execute ())
            {
                return new ResultReader (statement, statement.getResultSet ());
            }
        }
        catch (SQLException e)
        {
            statement.close ();
            throw e;
        }
        statement.close ();
        return new ResultReader (ColumnMetaFactory.EMPTY_COLUMNS, Collections.<String[]>emptyList ());
    }

    @Override
    public DatabaseMetaData getMetaData () throws SQLException
    {
        return connection.getMetaData ();
    }

    @Override
    public void close ()
    {
        // Any SQLException from closing is swallowed, so close never fails.
        try
        {
            connection.close ();
        }
        catch (SQLException e)
        {
            // the database is gone either way
        }
    }
}
