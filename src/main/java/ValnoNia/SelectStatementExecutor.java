/*
 * Executes the statements of one client request and turns each one into a row, status or error
 * result. execute splits the SQL into parsed statements and passes each to executeStatement.
 * executeStatement binds the statement, logs it, checks the database and the user's permission,
 * and then dispatches on the statement type. Queries reach a data channel through buildTableResult
 * or buildFunctionResult, and data changes go through executeSqlText. SET, USE, SHOW and variable
 * lookups are answered from the server's variable stores. Each statement's outcome and elapsed
 * time go to the session's usage log when one exists.
 */
package ValnoNia;

import java.sql.Types;

final class SelectStatementExecutor extends StatementExecutor
{

    /**
     * Create a new executor and assign the associated context.
     *
     * @param logger
     *            logger used for statement tracing.
     * @param session
     *            associated session.
     */
    public SelectStatementExecutor (QueryLogger logger, Session session)
    {
        super (logger, session);
    }

    /**
     * Execute a SQL request
     *
     * @param request
     *            The request holding the SQL statements to execute
     * @return The result of the execution
     */
    @Override
    public ExecutionResult execute (Request request) throws Exception
    {

        // Split the request text into statements and execute each of them.
        // Statements that fail to parse produce an error result.

        ParsedStatement[] parsedStatement = ParsedStatement.parseAll (request.getSql (), SqlParser.getInstance ());
        // There is one result per parsed statement, in input order. executeStatement catches
        // exceptions, so a failing statement becomes its own error result and the later statements
        // still run.
        ExecutionResult[] results = new ExecutionResult[parsedStatement.length];

        for (int idx = 0; idx < parsedStatement.length; idx++)
        {

            // Example: with three statements the flags are true, true and false, so only the last
            // result tells the client that nothing more follows.
            results[idx] = executeStatement (parsedStatement[idx], (idx + 1) < parsedStatement.length);
        }

        return new MultiResult (results);
    }

    /**
     * Execute an individual SQL statement and return the result.
     *
     * @param statement
     *            A single SQL statement.
     * @param moreResults
     *            Result check flag. True if the client can expect more results
     *            from the current query.
     *
     * @return The SQL execution result.
     *
     */
    private ExecutionResult executeStatement (ParsedStatement statement, boolean moreResults) throws Exception
    {
        // Timing starts before binding, so the recorded duration includes binding, the checks and
        // execution.
        long startTime = System.currentTimeMillis ();
        // The finally block reads these. They keep their defaults when a statement fails before
        // its database is resolved, so the usage log then gets an empty database name and an empty
        // source name.
        boolean error = false;
        String logDatabase = "";
        SchemaInfo logSchema = null;

        try
        {

            // Bind the statement.

            BoundStatement context = BoundStatement.bind (statement.getScope (), statement.getStatement ());

            // These statement types are bound against the parser's global scope.

            if ((statement.getStatement () instanceof CreateDatabaseStatement) || (statement.getStatement () instanceof CreateUserStatement)
                    || (statement.getStatement () instanceof GrantStatement))
            {
                context = BoundStatement.bind (SqlParser.getInstance ().globalScope (statement.getStatement ()), statement.getStatement ());
            }

            // The bound text is logged with its line breaks turned into spaces before the parse
            // error check, so statements that failed to parse are logged too.
            logger.log (0x02, session.getId (), Request.commandName (0x03) + ": "
                    + SelectStatementExecutor.stripLineBreaks (context.getText ()));

            // A parse error ends here with a syntax error result, before any database or
            // permission check.
            if (statement.getError () != null)
            {
                // The statement did not parse: log it and return an error result

                logger.log (0x00, session.getId (), ErrorFormatter.format (statement.getError ()));

                // The failed statement is still prepared on the default database's channel. If
                // there is no default, it goes to a __Default4Logging database when that exists.
                // With neither, nothing is prepared.
                if (session.hasDefaultDatabase ())
                {
                    session.getCatalog ().find (session.getDefaultDatabase ()).getChannel ().prepare (statement, null);
                }
                else if (session.getCatalog ().find ("__Default4Logging") != null)
                {
                    session.getCatalog ().find ("__Default4Logging").getChannel ().prepare (statement, null);
                }

                error = true;

                String errorMessage = StringUtil.describe (statement.getError ());
                return new ErrorResult (session, SqlError.SYNTAX_ERROR.withMessage (errorMessage));
            }

            // Determine the schema from the context bound

            logDatabase = databaseResolver.resolve (context).getName ();
            // The resolved name must exist among the server's schemas; a null lookup ends with an
            // unknown database error.
            logSchema = session.getServer ().schemas.find (logDatabase);

            if (null == logSchema)
            {
                String message = Messages.format ("Unknown database '{0}'.", new Object []
                    { logDatabase });
                logger.log (0x00, session.getId (), message);

                error = true;

                return new ErrorResult (session, SqlError.UNKNOWN_DATABASE.withMessage (message));
            }

            // Authorise access to the schema accessed

            if (!AccessControl.forSchema (session.getServer ().schemas, logSchema).isAllowed (session.getState ().user.getName (), context.getPermission ()))
            {
                // The message names the user, the host and the statement text whose permission
                // from the bound context was refused.
                String message = Messages.format ("Access denied for user '{0}'@'{1}'. {2}", new Object []
                    { session.getState ().user.getName (), session.getState ().user.getHost (),
                        Messages.format ("The user {0} does not have the permission for {1}", new Object []
                            { session.getState ().user.getName (), context.getText () }) });
                logger.log (0x00, session.getId (), message);

                error = true;

                return new ErrorResult (session, SqlError.ACCESS_DENIED.withMessage (message));
            }

            // Execute

            SqlStatement targetStatement = context.getStatement ();

            // The auditor runs only when binding produced a statement, and it is given the parsed
            // statement. Any exception it throws is caught below and becomes this statement's
            // error result.
            if (targetStatement != null)
            {

                // Run the statement check for this connection

                StatementAuditor auditor = new StatementAuditor (session.getId ());
                auditor.check (statement);
            }

            // Execute the parsed statement.
            ResultSource flowResult;

            // The branch is chosen by the bound statement's type, and the first match wins. Types
            // with no branch, and branches that do not return, fall through to the shared OK
            // result at the end.
            if (targetStatement instanceof SelectStatement)
            {
                flowResult = buildTableResult (statement, logSchema);
                return new RowsResult (logger, session, flowResult, moreResults);
            }
            else if (targetStatement instanceof InsertStatement)
            {
                // INSERT, UPDATE and DELETE all go through executeSqlText on the resolved database
                // and report the count the channel returns.
                int count = executeSqlText (statement, logDatabase);
                return new StatusResult (session, new StatusInfo (count), moreResults);
            }
            else if (targetStatement instanceof UpdateStatement)
            {
                int count = executeSqlText (statement, logDatabase);
                return new StatusResult (session, new StatusInfo (count), moreResults);
            }
            else if (targetStatement instanceof DeleteStatement)
            {
                int count = executeSqlText (statement, logDatabase);
                return new StatusResult (session, new StatusInfo (count), moreResults);
            }
            else if (targetStatement instanceof EmptyBlock)
            {
                return new StatusResult (session, okResult, moreResults);
            }
            else if (targetStatement instanceof CallStatement)
            {
                // CALL reads its rows from the reader the procedure returns on the resolved
                // database's channel.
                flowResult = buildFunctionResult (statement, logDatabase);
                return new RowsResult (logger, session, flowResult, moreResults);
            }
            else if (targetStatement instanceof DescribeStatement)
            {
                // DESCRIBE results are built with the resolved database and its channel, plus the
                // statement's target.
                DescribeResultBuilder builder = new DescribeResultBuilder ();
                builder.setDatabase (logDatabase);
                builder.setTarget (targetStatement.getTarget ());
                builder.setChannel (channelFor (logDatabase));
                return new RowsResult (logger, session, (ResultSource) builder.build (), moreResults);
            }
            else if (targetStatement instanceof ShowStatement)
            {
                // SHOW DATABASES is the only SHOW kind that refreshes the tracker before the result is
                // built.
                if (session.getServer ().tracker != null
                        && ((ShowStatement) targetStatement).getKind () == ShowStatement.DATABASES)
                {
                    session.getServer ().tracker.refresh (session.getId ());
                }

                // The builder gets the INFORMATION_SCHEMA channel, the session's row limit, the
                // resolved database's channel and the whole parsed statement.
                ShowResultBuilder builder = new ShowResultBuilder (session.getServer (), channelFor ("INFORMATION_SCHEMA"), session.getMaxRows ());
                builder.setDatabase (logDatabase);
                builder.setChannel (channelFor (logDatabase));
                builder.setStatement (statement);
                return new RowsResult (logger, session, (ResultSource) builder.build (), moreResults);
            }
            else if (targetStatement instanceof SetStatement)
            {
                // SET returns no rows. After the variables are applied, it falls through to the
                // shared OK result.
                applySetVariables ((SetStatement) targetStatement);
            }
            else if (targetStatement instanceof ShowVariableStatement)
            {
                ShowVariableStatement variableShow = (ShowVariableStatement) targetStatement;
                // SHOW VARIABLE reads the named variable from the store of its scope and returns
                // it as a single-row result.
                flowResult = buildVariableResult (variableShow.getScope (), variableShow.getName ());
                return new RowsResult (logger, session, flowResult, moreResults);
            }
            else if (targetStatement instanceof DescribeTableStatement)
            {
                // DESCRIBE of a table returns the fixed empty column set and does not read the
                // table.
                flowResult = buildEmptyResult ((DescribeTableStatement) targetStatement);
                return new RowsResult (logger, session, flowResult, moreResults);
            }
            else if (targetStatement instanceof UseStatement)
            {
                String database = ((UseStatement) targetStatement).getDatabaseName ();

                // Unknown names are rejected except the literal NULL, compared with
                // StringUtil.isSameText; USE NULL leaves the current schema unchanged and still
                // reports success.
                if (session.isKnownDatabase (database))
                {
                    session.getState ().currentSchema = session.getServer ().schemas.find (database);
                }
                else if (!StringUtil.isSameText (database, "NULL"))
                {
                    String message = Messages.format ("Unknown database '{0}'.", new Object []
                        { database });
                    logger.log (0x00, session.getId (), message);
                    return new ErrorResult (session, new SqlError (1049, "42000", message));
                }

                // Success reports zero counts with the localized message Database Changed.
                return new StatusResult (session, new StatusInfo (0, 0, 0, Messages.localize ("Database Changed.")),
                        moreResults);
            }
            else if (targetStatement instanceof CreateUserStatement)
            {
                // These account and database branches only record the statement with the tracker,
                // along with the session id and the current schema name (null when none is
                // selected). They send nothing to a data channel. Every one of them except CREATE
                // DATABASE then refreshes the tracker.
                if (session.getServer ().tracker != null)
                {
                    session.getServer ().tracker.recordStatement (session.getId (),
                            session.getState ().currentSchema != null ? session.getState ().currentSchema.getName () : null, context);
                    session.getServer ().tracker.refresh (session.getId ());
                }
            }
            else if (targetStatement instanceof CreateDatabaseStatement)
            {
                // CREATE DATABASE is recorded but, unlike the other tracked statements, not
                // followed by a refresh.
                if (session.getServer ().tracker != null)
                {
                    session.getServer ().tracker.recordStatement (session.getId (),
                            session.getState ().currentSchema != null ? session.getState ().currentSchema.getName () : null, context);
                }
            }
            else if (targetStatement instanceof AlterUserStatement)
            {
                if (session.getServer ().tracker != null)
                {
                    session.getServer ().tracker.recordStatement (session.getId (),
                            session.getState ().currentSchema != null ? session.getState ().currentSchema.getName () : null, context);
                    session.getServer ().tracker.refresh (session.getId ());
                }
            }
            else if (targetStatement instanceof RevokeStatement)
            {
                if (session.getServer ().tracker != null)
                {
                    session.getServer ().tracker.recordStatement (session.getId (),
                            session.getState ().currentSchema != null ? session.getState ().currentSchema.getName () : null, context);
                    session.getServer ().tracker.refresh (session.getId ());
                }
            }
            else if (targetStatement instanceof GrantStatement)
            {
                if (session.getServer ().tracker != null)
                {
                    session.getServer ().tracker.recordStatement (session.getId (),
                            session.getState ().currentSchema != null ? session.getState ().currentSchema.getName () : null, context);
                    session.getServer ().tracker.refresh (session.getId ());
                }
            }
            else if (targetStatement instanceof DropStatement)
            {
                // DROP is recorded whatever its kind, because DropStatement.execute itself does
                // nothing.
                if (session.getServer ().tracker != null)
                {

                    session.getServer ().tracker.recordStatement (session.getId (),
                            session.getState ().currentSchema != null ? session.getState ().currentSchema.getName () : null, context);
                    session.getServer ().tracker.refresh (session.getId ());
                }
            }
            else if (targetStatement instanceof CommandStatement || targetStatement instanceof AddConstraintStatement)
            {
                // The returned count is ignored, and these statements report the plain OK result.
                executeSqlText (statement, logDatabase);
            }

            // Reached by SET, the tracked statements, commands, constraint additions and any type
            // without a branch of its own.
            return new StatusResult (session, okResult, moreResults);
        }
        catch (Exception e)
        {
            // The statement is marked as failed, so the usage log records failure; the failure
            // becomes this statement's error result and the remaining statements still run.
            error = true;
            logger.log (0x00, session.getId (), ErrorFormatter.format (e));
            return new ErrorResult (session, SqlError.of (e));
        }
        finally
        {
            // Report the statement to the usage log

            long time = System.currentTimeMillis () - startTime;

            // The usage log is optional. Because this runs in finally, it also covers the early
            // returns and the exception path, and success is recorded as the inverse of error.
            UsageLog log = session.getUsageLog ();

            if (log != null)
            {
                log.record ("MySQL", logDatabase, (logSchema != null) ? logSchema.getSourceName ()
                        : "", session.getState ().user.getName (), time, !error);
            }
        }
    }

    /**
     * Strip text string of line break formatting options
     *
     * @param given
     *            string submitted for parsing
     * @return filtered string
     */

    public static String stripLineBreaks (String given)
    {
        // CRLF pairs are replaced first so that each one becomes a single space rather than two.
        // For example, a CRLF between a and b gives "a b".
        return StringUtil.replace (StringUtil.replace (StringUtil.replace (given, "\r\n", " "), "\n", " "), "\r", " ");
    }

    private ResultSource buildFunctionResult (ParsedStatement syntaxTree,
            String database) throws Exception
    {
        // The named procedure is called on the database's channel with one VARCHAR parameter for
        // each argument column.
        DataChannel channel = channelFor (database);
        int resultsLimit = session.getMaxRows ();

        CallStatement functionCall = syntaxTree.getCallStatement ();
        ObjectList arguments = functionCall.getColumns ();
        ParameterList parameters = new ParameterList ();

        for (int i = 0; i < arguments.size (); i++)
        {
            ColumnReference column = (ColumnReference) arguments.get (i);
            // The third value is 0 when the column has no name, 2 when it has a value, and 1
            // otherwise. For example, a named column with a null value gives 1.
            parameters.add (new Parameter (column.getName (), Types.VARCHAR, column
                    .getName () == null ? 0 : column.getValue () != null ? 2
                    : 1, column.getValue ()));
        }

        ResultReader reader = channel.call (functionCall.getProcedureName (), parameters);
        // The column metadata is read from the open reader and limited by the session's maximum
        // row count; when that fails the reader is closed, as in the table path, and the original
        // exception is rethrown.
        ColumnMeta[] meta;
        try
        {
            meta = ColumnMetaFactory.fromReader (reader, resultsLimit);
        }
        catch (Exception e)
        {
            try
            {
                reader.close ();
            }
            catch (Exception e1)
            {
            }
            throw e;
        }

        // The result is tagged with the database name that was passed in.
        return new ResultSource (database, meta, reader);
    }

    /**
     * Build a ResultSet using the FROM clause information
     *
     * @param syntaxTree
     *            SELECT statement parameters.
     * @param currentSchema
     *            current database schema.
     */
    private ResultSource buildTableResult (ParsedStatement syntaxTree,
            SchemaInfo currentSchema) throws Exception
    {
        // Both stay null unless a branch below sets them. A null channel is later chosen from the
        // databases of the referenced tables.
        DataChannel channel = null;
        ParameterList parameters = null;

        String functionName = SystemFunctions.detect (syntaxTree.getStatement ());

        // A detected system function that is not an identity lookup is answered from session and
        // server state without using any channel.
        if (functionName != null && !isIdentityCall(syntaxTree.getStatement().getSelectItems()))
        {
            return buildSystemVariableResult (functionName);
        }

        // A single variable reference is answered from the global variables

        if (isSingleVariable(syntaxTree.getStatement().getSelectItems()))
        {
            // The single select item is cast to a column reference; this depends on
            // isSingleVariable having accepted a variable expression.
            return buildVariableResult ("GLOBAL",
                    ((ColumnReference) (syntaxTree.getStatement ().getSelectItems ().get (0).getExpression ())).getName ());
        }

        // Without a FROM clause the columns are filled from the global variables

        if (syntaxTree.getStatement ().getFrom () == null
                && syntaxTree.getStatement ().getColumns ().size () > 0)
        {

            // Each column name is looked up in the GLOBAL store and passed as a parameter of the
            // same name. For example, selecting two variable columns gives two parameters.
            ObjectList columns = syntaxTree.getStatement ().getColumns ();
            VariableStore store = session.getServer ().variables ("GLOBAL");

            if (columns.size () > 0)
            {
                parameters = new ParameterList ();
            }
            for (ColumnReference column : (ObjectList<ColumnReference>) columns)
            {
                String id = column.getName ();

                parameters.add (new Parameter (id, store.get (id)));
            }
        }

        // For identity lookups, LAST_INSERT_ID is rewritten to SCOPE_IDENTITY(), and the default
        // database's channel is used when one is set. Without a default, the channel stays null
        // and is chosen from the referenced tables below.
        if (isIdentityCall(syntaxTree.getStatement().getSelectItems()))
        {

            if (syntaxTree
                    .getStatement ()
                    .getSelectItems ()
                    .get (0)
                    .getFunctionName ()
                    .equalsIgnoreCase (SystemFunctions.LAST_INSERT_ID))
            {
                // Replacing syntaxTree means the rewritten statement is the one whose tables are
                // collected and which is prepared and run.
                syntaxTree = ParsedStatement.parse ("SELECT SCOPE_IDENTITY()");
            }

            if (session.getDefaultDatabase () != null)
            {
                channel = channelFor (session.getDefaultDatabase ());
            }
        }

        // Locate the pipe to the data source servicing the query

        else if (syntaxTree.getStatement ().getFrom () == null)
        {
            // Queries without FROM run on the INFORMATION_SCHEMA channel.
            channel = session.getCatalog ().find ("INFORMATION_SCHEMA").getChannel ();

            // The system functions it calls are answered from the session as a lone one is, and
            // passed as parameters named after their call.
            for (String function : SystemFunctions.ALL)
            {
                // This is a text search on the upper-cased statement for the function name
                // followed directly by (), so only that exact form is found.
                if (syntaxTree.getText ().toUpperCase ().contains (function + "()"))
                {
                    ResultSource answer = buildSystemVariableResult (function);
                    ResultReader value = answer.getReader ();
                    parameters = parameters == null ? new ParameterList () : parameters;
                    // The parameter takes the SQL type of the answer's first column, the value 2,
                    // and the first value of the first row, or null when the answer has no row.
                    parameters.add (new Parameter (function + "()", answer.getColumns () [0].getSqlType (), 2,
                            value.next () ? value.getRow (1) [0] : null));
                }
            }
        }

        // The session's row limit is passed along when column metadata is read from the reader
        // below.
        int resultsLimit = session.getMaxRows ();

        // Get the databases of all mentioned tables
        TableCollector tables = new TableCollector (syntaxTree);

        // If the channel is not identified - use the channel for the databases referenced by the query
        if (channel == null)
        {
            // The channel is chosen from every database that the statement's tables name, and
            // checkDatabases is then run against that same list.
            channel = channelForDatabases (tables.getDatabases ());

            checkDatabases (syntaxTree, tables.getDatabases ());
        }

        // Execute the query

        ResultReader result = channel.executeQuery (channel.prepare (syntaxTree, parameters),
                parameters, 0);

        // From here the open reader has to be closed on any failure, because the ResultSource that
        // would own it is never built.
        try
        {
            ColumnMeta[] meta = ColumnMetaFactory.fromReader (result, resultsLimit);

            // A query that spans more than one database is flagged with true instead of a schema
            // name. Otherwise it is tagged with the current schema's name.
            if (tables.getDatabases ().length > 1)
            {
                return new ResultSource (true, meta, result);
            }

            return new ResultSource (currentSchema.getName (), meta, result);
        }
        catch (Exception e)
        {
            if (result != null)
            {
                try
                {
                    result.close ();
                }
                catch (Exception e1)
                {
                }
            }
            throw e;
        }
    }

    /**
     * Construct a DataSet based on a MySQL system function
     *
     * @param function
     *            variable function to resolve
     */
    private ResultSource buildSystemVariableResult (String function)
            throws DataException
    {
        if (function == null)
        {
            throw ExceptionFactory
                    .wrap (new InvalidRequestException (Messages.localize ("The function name cannot be null.")));
        }

        ColumnMeta[] meta;

        // CONNECTION_ID has fixed column metadata; every other name gets metadata built from the
        // function name.
        if (StringUtil.equalsIgnoreCase (SystemFunctions.CONNECTION_ID, function))
        {
            meta = ColumnMetaFactory.CONNECTION_ID_COLUMNS;
        }
        else
        {
            meta = ColumnMetaFactory.forFunction (function);
        }

        // Check for system variables

        String itemValue = null;

        // A name not matched below leaves itemValue null, which gives a result with columns but no
        // row.
        if (function.equalsIgnoreCase (SystemFunctions.CONNECTION_ID))
        {
            itemValue = session.getId ();
        }
        else if (function.equalsIgnoreCase (SystemFunctions.USER))
        {
            // USER falls back to an empty string when no user is set, and DATABASE falls back to
            // the text NULL when no schema is current.
            itemValue = session.getState ().user == null ? "" : session.getState ().user.getName ();
        }
        else if (function.equalsIgnoreCase (SystemFunctions.DATABASE))
        {
            itemValue = session.getState ().currentSchema == null ? "NULL" : session.getState ().currentSchema.getName ();
        }
        else if (function.equalsIgnoreCase (SystemFunctions.VERSION))
        {
            itemValue = session.getServer ().systemVariables.get (VariableStore.VERSION);
        }
        else if (function.equalsIgnoreCase (SystemFunctions.IDENTITY))
        {
            // IDENTITY and LAST_INSERT_ID both read the server status variable last_insert_id.
            itemValue = session.getServer ().statusVariables.get ("last_insert_id");
        }
        else if (function.equalsIgnoreCase (SystemFunctions.LAST_INSERT_ID))
        {
            itemValue = session.getServer ().statusVariables.get ("last_insert_id");
        }
        else if (function.equalsIgnoreCase (SystemFunctions.CURRENT_USER))
        {
            // The user is formatted as name@host.
            itemValue = session.getState ().user.getName () + "@"
                    + session.getState ().user.getHost ();
        }

        // If unable to return a valid value - return an empty result

        if (itemValue != null)
        {
            // The single row stores the value under the function name as its key.
            PropertyStore result = new MapPropertyStore ();

            result.set (function, itemValue);

            return new ResultSource ("", meta, result);
        }

        return new ResultSource ("", meta);
    }

    /**
     * Return the current value of the specified variable
     *
     * @param namespace
     *            variable name space (e.g., GLOBAL)
     * @param name
     *            variable name
     * @return scalar result with the name equal to the requested variable name
     *         and with a single value equal to the variable value
     */
    private ResultSource buildVariableResult (String namespace, String name)
            throws DataException
    {
        // The value is returned exactly as stored, null included, as one row keyed by the variable
        // name. Its metadata is built from the name and the session's row limit.
        String value = session.getServer ().variables (namespace).get (name);
        ColumnMeta[] meta = ColumnMetaFactory.forVariable (name, session.getMaxRows ());
        PropertyStore result = new MapPropertyStore ();

        result.set (name, value);

        return new ResultSource ("", meta, result);
    }

    /**
     * Build an empty flow information set.
     *
     * @param statement
     *            Table to describe
     */
    private ResultSource buildEmptyResult (DescribeTableStatement statement)
            throws DataException
    {
        return new ResultSource ("", ColumnMetaFactory.EMPTY_COLUMNS);
    }

    /**
     * Send a SQL statement to the channel of the named database.
     *
     * @param syntaxTree
     *            SQL statements tree.
     * @param database
     *            target database.
     * @return the count returned by the channel.
     */
    private int executeSqlText (ParsedStatement syntaxTree,
            String database) throws Exception
    {
        // A statement without a parsed body is rejected before any channel is chosen.
        if (syntaxTree.getStatement () == null)
        {
            throw ExceptionFactory.wrap (new InvalidRequestException (Messages.localize ("The SQL text cannot be null.")));
        }

        // The channel and the database check are both based only on the one database that was
        // passed in.
        DataChannel channel = channelForDatabases (new String []
            { database });

        checkDatabases (syntaxTree, new String []
            { database });

        // No parameters are passed; the result is whatever count the channel's executeUpdate
        // returns.
        return channel.executeUpdate (syntaxTree, null);
    }

    /**
     * Apply the specified variables to the matching variable store.
     *
     * @param set
     *            statement to apply.
     */

    private void applySetVariables (SetStatement set) throws DataException
    {
        // Entries are applied one at a time in statement order, so an exception at one entry
        // leaves the earlier ones applied. Entries whose value is not a String are skipped.
        for (int i = 0; i < set.size (); i++)
        {
            String namespace = set.getScope (i);
            String name = set.getName (i);

            if (set.getValue (i) instanceof String)
            {

                String value = (String) set.getValue (i);

                VariableStore store = session.getServer ().variables (namespace);

                // Special case for user-level statements

                if (namespace != null && namespace.equals ("@"))
                {
                    // User variables under the @ namespace are stored as given, with no settable
                    // check.
                    store.set (name, value);
                }
                else if (name.equalsIgnoreCase ("NAMES"))
                {
                    // SET NAMES sets the client, results and connection character sets to the part
                    // before the dot; for example, a.b sets all three to a. A value with more than
                    // two parts sets all three to an empty string.
                    String[] charsets = StringUtil.split (value, '.');

                    String charset = "";
                    String collation = "";

                    if (charsets.length == 1)
                    {
                        charset = charsets [0];
                    }
                    else if (charsets.length == 2)
                    {
                        charset = charsets [0];
                        String collationName = charsets [1];
                    }

                    store.set (VariableStore.CHARACTER_SET_CLIENT, charset);
                    store.set (VariableStore.CHARACTER_SET_RESULTS, charset);
                    store.set (VariableStore.CHARACTER_SET_CONNECTION, charset);
                }
                else if (name.equalsIgnoreCase ("CHARACTER SET"))
                {

                    // SET CHARACTER SET gives the client and results character sets the given
                    // value, and gives the connection character set utf8.
                    String charset = value;
                    String collation = "utf8";

                    store.set (VariableStore.CHARACTER_SET_CLIENT, charset);
                    store.set (VariableStore.CHARACTER_SET_RESULTS, charset);
                    store.set (VariableStore.CHARACTER_SET_CONNECTION, collation);
                }
                else if (name.equalsIgnoreCase ("TRANSACTION"))
                {
                    // Transaction settings are ignored
                }
                else
                {
                    // Any other name must be settable in its namespace's store, or the SET fails
                    // with an error naming the variable. Setting the results character set to NULL
                    // is accepted but leaves the stored value unchanged.
                    if (store.isSettable (name))
                    {
                        if (name.equalsIgnoreCase (VariableStore.CHARACTER_SET_RESULTS)
                                && value.equalsIgnoreCase ("NULL"))
                        {

                        }
                        else
                        {
                            store.set (name, value);
                        }
                    }
                    else
                    {
                        throw ExceptionFactory.wrap (new InvalidRequestException (
                                Messages.format ("The variable '{0}' cannot be set.", new Object []
                                    { name })));
                    }
                }
            }
        }
    }

    private static boolean isIdentityCall (ObjectList<SelectItem> funcs)
    {
        // True only for exactly one select item whose function is IDENTITY or LAST_INSERT_ID,
        // compared ignoring case.
        if (funcs.size () == 1)
        {
            String token = funcs.get (0).getFunctionName ();

            if (token != null
                    && (token.equalsIgnoreCase (SystemFunctions.IDENTITY) || token
                            .equalsIgnoreCase (SystemFunctions.LAST_INSERT_ID)))
            {
                return true;
            }
        }

        return false;
    }

    private static boolean isSingleVariable (ObjectList<SelectItem> funcs)
    {
        if (funcs.size () == 1)
        {
            // True only for exactly one select item that is an ExpressionItem holding a variable
            // expression. This guarantees that the cast to ColumnReference in buildTableResult
            // holds.
            return (funcs.get (0) instanceof ExpressionItem)
                    && ExpressionChecks.isVariable (
                            funcs.get (0).getExpression ());
        }

        return false;
    }
}
