package ValnoNia;

import java.sql.DatabaseMetaData;

/**
 * The way from the front end to the data of one database: prepares and runs queries, updates and
 * procedure calls, and reports the database's metadata.
 */
interface DataChannel
{
    /**
     * Prepare a statement (also one that failed to parse) for executeQuery; returns the channel's handle.
     */
    Object prepare (ParsedStatement statement, ParameterList parameters) throws Exception;

    /**
     * Takes the handle that this channel's prepare returned.
     */
    ResultReader executeQuery (Object handle, ParameterList parameters, int maxRows) throws Exception;

    int executeUpdate (ParsedStatement statement, ParameterList parameters) throws Exception;

    ResultReader call (String procedure, ParameterList parameters) throws Exception;

    /**
     * The metadata of the database, or null when it has none to give.
     */
    DatabaseMetaData getMetaData () throws Exception;

    /**
     * Declares no checked exception, so an implementation handles its own failures on close.
     */
    void close ();
}
