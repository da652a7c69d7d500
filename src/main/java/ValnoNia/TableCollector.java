/*
 * Walks a parsed statement and gathers the database qualifiers of the tables it reaches, keeping
 * the first spelling of each. SELECT visits its table list, INSERT, UPDATE and DELETE their one
 * table, and any other non-null statement its FROM and, if present, its target's table. Each table
 * reference then follows its join chain and recurses into derived queries and parenthesized
 * tables. The list is filled in the constructor, so getDatabases only copies it out.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * The databases a statement names: the distinct qualifiers of its tables (in a.b, a), joins and derived
 * tables included.
 */
final class TableCollector
{
    private final List<String> databases = new ArrayList<String> ();

    public TableCollector (ParsedStatement statement)
    {
        this (statement.getStatement ());
    }

    public TableCollector (SqlStatement statement)
    {
        collect (statement);
    }

    private void collect (SqlStatement statement)
    {
        if (statement instanceof SelectStatement)
        {
            for (TableReference table : ((SelectStatement) statement).getTables ())
            {
                collect (table);
            }
        }
        else if (statement instanceof InsertStatement)
        {
            collect (((InsertStatement) statement).getTable ());
        }
        else if (statement instanceof UpdateStatement)
        {
            collect (((UpdateStatement) statement).getTable ());
        }
        else if (statement instanceof DeleteStatement)
        {
            collect (((DeleteStatement) statement).getTable ());
        }
        else if (statement != null)
        {
            collect (statement.getFrom ());
            if (statement.getTarget () != null)
            {
                collect (statement.getTarget ().getTable ());
            }
        }
    }

    private void collect (TableReference table)
    {
        // Each join's table is the next reference in the chain, and a reference without a join
        // ends the loop.
        for (; table != null; table = table.getJoin () == null ? null : table.getJoin ().getTable ())
        {
            add (table.getQualifier ());
            collect (table.getQuery ());
            // For a derived SELECT * over one table, getSubquery returns the table the query walk
            // just visited, and add drops the repeated qualifier.
            collect (table.getSubquery ());
        }
    }

    private void add (String database)
    {
        if (database == null)
        {
            return;
        }
        for (String known : databases)
        {
            // Duplicates are matched ignoring case, so after SALES.t and sales.u the list holds
            // only SALES.
            if (known.equalsIgnoreCase (database))
            {
                return;
            }
        }
        databases.add (database);
    }

    public String[] getDatabases ()
    {
        return databases.toArray (new String[0]);
    }
}
