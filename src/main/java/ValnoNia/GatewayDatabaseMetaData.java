/*
 * Answers JDBC metadata calls by running the provider's LIST operations through ProviderManager
 * and turning the rows they give into in-memory GatewayResultSet objects. rows runs an operation
 * and keeps the rows that match the catalog and the LIKE patterns. Each public getter maps those
 * rows onto a fixed JDBC column layout. result then appends any custom columns set in the provider
 * options. Identity answers come from constants, the constructor's URL and the connection's User
 * property; the members past the identity block all throw SQLFeatureNotSupportedException.
 */
package ValnoNia;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DatabaseMetaData of a connection: schemas, tables, columns, keys and procedures from the LIST*
 * operations of its provider (name patterns through FilterMatcher, plus ProviderRegistry's custom
 * columns), and the connection's identity; other members are not supported.
 */
public class GatewayDatabaseMetaData implements DatabaseMetaData
{
    /**
     * The ten getTables labels in JDBC order, all typed VARCHAR. The arrays built in getTables
     * must keep this length and these positions.
     */
    private static final String[] TABLE_COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM",
        "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" };
    /**
     * Holds the 24 standard getColumns labels followed by IS_KEY and IS_READONLY, 26 in all.
     * COLUMN_TYPES and the row arrays in getColumns are index-matched to it.
     */
    private static final String[] COLUMN_COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME",
        "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE",
        "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE",
        "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN", "IS_KEY", "IS_READONLY" };
    /**
     * SQL types for COLUMN_COLUMNS, position by position. Codes, sizes and positions are INTEGER,
     * SOURCE_DATA_TYPE is SMALLINT, the final two flags are BOOLEAN and the rest are VARCHAR.
     */
    private static final int[] COLUMN_TYPES = { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR,
        Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER,
        Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
        Types.SMALLINT, Types.VARCHAR, Types.VARCHAR, Types.BOOLEAN, Types.BOOLEAN };
    /**
     * The nine getProcedures labels. getProcedures types them all VARCHAR except PROCEDURE_TYPE at
     * index 7, which is SMALLINT.
     */
    private static final String[] PROCEDURE_COLUMNS = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2",
        "RESERVED3", "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME" };
    /**
     * The twenty getProcedureColumns labels. getProcedureColumns builds rows of the same length
     * and sets the numeric positions of its types array by index.
     */
    private static final String[] PARAMETER_COLUMNS = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE",
        "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE",
        "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME" };

    private final Connection connection;
    /**
     * Source of every LIST operation and of the options that hold the custom column definitions.
     */
    private final ProviderManager provider;
    private final String url;

    /**
     * Only stores the three values. No provider call is made until a metadata method runs.
     */
    public GatewayDatabaseMetaData(Connection connection, ProviderManager provider, String url)
    {
        this.connection = connection;
        this.provider = provider;
        this.url = url;
    }

    /**
     * Returns the exception rather than throwing it, so each unsupported member can write throw
     * notSupported(); that satisfies the compiler for methods with a return type.
     */
    private static SQLException notSupported()
    {
        return new SQLFeatureNotSupportedException("Not supported by this driver.");
    }

    // The rows of the operation whose values match the patterns (LIKE; null matches all), given
    // as property name and pattern pairs.
    private List<PropertyStore> rows(String operation, String catalog, String... patterns) throws SQLException
    {
        // A fresh JobInfo for each call, bound to the provider context's connection.
        // provider.execute fills its rows.
        JobInfo job = new JobInfo(provider.getContext().getConnection());
        try
        {
            provider.execute(operation, job);
        }
        catch (RuntimeException e)
        {
            // An unchecked failure inside the provider reaches the caller as the SQLException that
            // DriverUtils.wrap builds.
            throw DriverUtils.wrap(e);
        }
        List<PropertyStore> rows = new ArrayList<PropertyStore>();
        for (PropertyStore row : job.getRows())
        {
            // A null catalog keeps every row. Otherwise BaseCatalogName must equal the catalog,
            // ignoring case.
            boolean match = catalog == null || catalog.equalsIgnoreCase(row.get("BaseCatalogName"));
            // Every pair must match, since match is and-ed. With ("BaseSchemaName", "S%",
            // "TableName", null) only the schema is tested, because a null pattern passes. A lone
            // trailing element is skipped, because i + 1 must be in range.
            for (int i = 0; i + 1 < patterns.length; i += 2)
                match &= patterns[i + 1] == null || FilterMatcher.matchesPattern(patterns[i + 1], StringUtil.defaultIfEmpty(row.get(patterns[i]), ""));
            if (match)
                rows.add(row);
        }
        return rows;
    }

    private CustomColumn[] custom(ProviderOption option)
    {
        // The cast assumes the option, when present, holds a CustomColumn[]. An absent option
        // gives an empty array, so result adds no columns.
        CustomColumn[] columns = (CustomColumn[]) provider.getContext().getOptions().get(option);
        return columns == null ? new CustomColumn[0] : columns;
    }

    // A result set of the fixed columns and the custom ones, valued from the rows.
    private ResultSet result(String[] names, int[] types, List<Object[]> values, List<PropertyStore> rows, CustomColumn[] custom)
    {
        // copyOf keeps the fixed labels and types at the front and leaves room at the end. For
        // example, 10 table columns plus 2 custom ones give 12, with the custom ones at indexes 10
        // and 11.
        String[] allNames = Arrays.copyOf(names, names.length + custom.length);
        int[] allTypes = Arrays.copyOf(types, types.length + custom.length);
        for (int i = 0; i < custom.length; i++)
        {
            allNames[names.length + i] = custom[i].getName();
            allTypes[types.length + i] = custom[i].getSqlType();
        }
        List<Object[]> all = new ArrayList<Object[]>();
        // values and rows must be index-aligned, because the custom value for row r is computed
        // from rows.get(r). That is why getTables and getColumns pass their kept list, not the
        // unfiltered one.
        for (int r = 0; r < values.size(); r++)
        {
            // Pads each fixed row with nulls to the full width before the loop fills the custom
            // cells at the tail.
            Object[] row = Arrays.copyOf(values.get(r), allNames.length);
            for (int i = 0; i < custom.length; i++)
                row[names.length + i] = custom[i].getValue(rows.get(r));
            all.add(row);
        }
        return new GatewayResultSet(allNames, allTypes, all);
    }

    /**
     * n VARCHAR codes; callers overwrite the few numeric positions afterwards.
     */
    private static int[] varchars(int n)
    {
        int[] types = new int[n];
        Arrays.fill(types, Types.VARCHAR);
        return types;
    }

    private static Integer toInt(String s)
    {
        // Empty or null text becomes a null cell rather than 0. Other text goes through
        // StringUtil.toInt with 0 as its fallback, so "12" gives 12.
        return StringUtil.isEmpty(s) ? null : Integer.valueOf(StringUtil.toInt(s, 0));
    }

    public ResultSet getSchemas() throws SQLException
    {
        // No catalog and no pattern, so every LISTSCHEMAS row is returned.
        return getSchemas(null, null);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        // Only the schema name is pattern-filtered. The result puts TABLE_SCHEM before
        // TABLE_CATALOG, as JDBC orders these two columns.
        List<PropertyStore> rows = rows("LISTSCHEMAS", catalog, "BaseSchemaName", schemaPattern);
        List<Object[]> values = new ArrayList<Object[]>();
        for (PropertyStore row : rows)
            values.add(new Object[] { row.get("BaseSchemaName"), row.get("BaseCatalogName") });
        return result(new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, varchars(2), values, rows, new CustomColumn[0]);
    }

    // LISTTABLES gives TABLE and VIEW rows; LISTVIEWS when only views are asked for.
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        // LISTVIEWS is used only when types is non-empty and every entry is VIEW in any case. Both
        // null and {"TABLE", "VIEW"} use LISTTABLES.
        boolean viewsOnly = types != null && types.length > 0 && Arrays.stream(types).allMatch(t -> "VIEW".equalsIgnoreCase(t));
        List<PropertyStore> rows = rows(viewsOnly ? "LISTVIEWS" : "LISTTABLES", catalog, "BaseSchemaName", schemaPattern, "TableName", tableNamePattern);
        List<PropertyStore> kept = new ArrayList<PropertyStore>();
        List<Object[]> values = new ArrayList<Object[]>();
        for (PropertyStore row : rows)
        {
            // When types is given, rows whose TableType it does not contain are skipped before
            // both lists are filled, which keeps kept and values aligned for result.
            if (types != null && !StringUtil.containsValue(types, row.get("TableType"), true))
                continue;
            kept.add(row);
            // REMARKS takes Description. TYPE_CAT, TYPE_SCHEM, TYPE_NAME,
            // SELF_REFERENCING_COL_NAME and REF_GENERATION are always null.
            values.add(new Object[] { row.get("BaseCatalogName"), row.get("BaseSchemaName"), row.get("TableName"), row.get("TableType"),
                row.get("Description"), null, null, null, null, null });
        }
        return result(TABLE_COLUMNS, varchars(TABLE_COLUMNS.length), values, kept, custom(ProviderOption.CustomizedSysTables));
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        // The schema and table patterns are applied in rows. The column pattern is applied in the
        // loop so that positions can be counted first.
        List<PropertyStore> rows = rows("LISTCOLUMNS", catalog, "BaseSchemaName", schemaPattern, "TableName", tableNamePattern);
        List<PropertyStore> kept = new ArrayList<PropertyStore>();
        List<Object[]> values = new ArrayList<Object[]>();
        String table = null;
        // The count relies on LISTCOLUMNS giving each table's columns back to back. Rows S.T.a,
        // S.T.b and S.U.x give ordinals 1, 2 and 1.
        int ordinal = 0;
        for (PropertyStore row : rows)
        {
            // the position in the table, counted before the column pattern drops columns
            ordinal = (row.get("BaseSchemaName") + "." + row.get("TableName")).equals(table) ? ordinal + 1 : 1;
            table = row.get("BaseSchemaName") + "." + row.get("TableName");
            if (columnNamePattern != null && !FilterMatcher.matchesPattern(columnNamePattern, StringUtil.defaultIfEmpty(row.get("ColumnName"), "")))
                continue;
            kept.add(row);
            // One flag drives both NULLABLE (columnNullable or columnNoNulls) and IS_NULLABLE
            // ("YES" or "NO"), so the two cells never disagree.
            boolean nullable = StringUtil.toBoolean(row.get("IsNullable"), true);
            // DECIMAL_DIGITS comes from NumericScale and NUM_PREC_RADIX is fixed at 10.
            // BUFFER_LENGTH, COLUMN_DEF, the SQL_* cells, CHAR_OCTET_LENGTH, the SCOPE_* cells and
            // SOURCE_DATA_TYPE are null. IS_AUTOINCREMENT and IS_GENERATEDCOLUMN are always "NO".
            values.add(new Object[] { row.get("BaseCatalogName"), row.get("BaseSchemaName"), row.get("TableName"), row.get("ColumnName"), toInt(row.get("DataType")),
                row.get("DataTypeName"), toInt(row.get("ColumnSize")), null, toInt(row.get("NumericScale")), Integer.valueOf(10),
                Integer.valueOf(nullable ? columnNullable : columnNoNulls), row.get("Description"), null, null, null, null, Integer.valueOf(ordinal),
                nullable ? "YES" : "NO", null, null, null, null, "NO", "NO", Boolean.valueOf(StringUtil.toBoolean(row.get("IsKey"), false)),
                Boolean.valueOf(StringUtil.toBoolean(row.get("IsReadOnly"), false)) });
        }
        // Custom columns here come from CustomizedSysTableColumns, separate from the table-level
        // CustomizedSysTables.
        return result(COLUMN_COLUMNS, COLUMN_TYPES, values, kept, custom(ProviderOption.CustomizedSysTableColumns));
    }

    // The key columns of LISTCOLUMNS (IsKey), numbered in their order within the table.
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        // schema and table go to rows as LIKE patterns, so a % in either can match several tables.
        List<PropertyStore> rows = rows("LISTCOLUMNS", catalog, "BaseSchemaName", schema, "TableName", table);
        // Drops non-key columns before numbering, so KEY_SEQ counts key columns only.
        rows.removeIf(row -> !StringUtil.toBoolean(row.get("IsKey"), false));
        List<Object[]> values = new ArrayList<Object[]>();
        String name = null;
        int sequence = 0;
        for (PropertyStore row : rows)
        {
            // KEY_SEQ restarts at 1 whenever TableName changes. Key rows T.id, T.line and U.id
            // give 1, 2 and 1.
            sequence = row.get("TableName").equals(name) ? sequence + 1 : 1;
            name = row.get("TableName");
            values.add(new Object[] { row.get("BaseCatalogName"), row.get("BaseSchemaName"), name, row.get("ColumnName"), Integer.valueOf(sequence), null });
        }
        int[] types = varchars(6);
        // Every column is VARCHAR except KEY_SEQ at index 4. PK_NAME is always null.
        types[4] = Types.SMALLINT;
        return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME" }, types, values, rows, new CustomColumn[0]);
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        // Filters by schema and procedure name only. No custom columns are added to this result.
        List<PropertyStore> rows = rows("LISTPROCEDURES", catalog, "BaseSchemaName", schemaPattern, "ProcedureName", procedureNamePattern);
        List<Object[]> values = new ArrayList<Object[]>();
        // RESERVED1 to RESERVED3 are null, each procedure reports procedureReturnsResult, and
        // SPECIFIC_NAME repeats ProcedureName.
        for (PropertyStore row : rows)
            values.add(new Object[] { row.get("BaseCatalogName"), row.get("BaseSchemaName"), row.get("ProcedureName"), null, null, null,
                row.get("Description"), Integer.valueOf(procedureReturnsResult), row.get("ProcedureName") });
        int[] types = varchars(PROCEDURE_COLUMNS.length);
        // Only PROCEDURE_TYPE is numeric here.
        types[7] = Types.SMALLINT;
        return result(PROCEDURE_COLUMNS, types, values, rows, new CustomColumn[0]);
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
    {
        // Unlike getColumns, the column pattern is a third pair inside rows, because
        // ORDINAL_POSITION comes from the row's Ordinal value rather than from a count.
        List<PropertyStore> rows = rows("LISTPROCEDUREPARAMS", catalog, "BaseSchemaName", schemaPattern, "ProcedureName", procedureNamePattern,
            "ColumnName", columnNamePattern);
        List<Object[]> values = new ArrayList<Object[]>();
        for (PropertyStore row : rows)
        {
            boolean nullable = StringUtil.toBoolean(row.get("IsNullable"), true);
            // COLUMN_TYPE is the Direction text as an integer. PRECISION and LENGTH both take
            // ColumnSize, SCALE is null and RADIX is 10.
            values.add(new Object[] { row.get("BaseCatalogName"), row.get("BaseSchemaName"), row.get("ProcedureName"), row.get("ColumnName"),
                toInt(row.get("Direction")), toInt(row.get("DataType")), row.get("DataTypeName"), toInt(row.get("ColumnSize")),
                toInt(row.get("ColumnSize")), null, Integer.valueOf(10), Integer.valueOf(nullable ? procedureNullable : procedureNoNulls), null, null,
                null, null, null, toInt(row.get("Ordinal")), nullable ? "YES" : "NO", row.get("ProcedureName") });
        }
        int[] types = varchars(PARAMETER_COLUMNS.length);
        // Indexes 4 (COLUMN_TYPE), 9 (SCALE), 10 (RADIX) and 11 (NULLABLE) become SMALLINT, and 5,
        // 7, 8 and 14 to 17 become INTEGER. All other positions stay VARCHAR.
        for (int i : new int[] { 4, 5, 7, 8, 9, 10, 11, 14, 15, 16, 17 })
            types[i] = i == 4 || i == 9 || i == 10 || i == 11 ? Types.SMALLINT : Types.INTEGER;
        return result(PARAMETER_COLUMNS, types, values, rows, new CustomColumn[0]);
    }

    public String getURL() throws SQLException
    {
        // The URL exactly as given to the constructor.
        return url;
    }

    public String getUserName() throws SQLException
    {
        // Read from the provider context's connection properties on each call, not cached here.
        return provider.getContext().getConnection().getProperty("User");
    }

    public String getDatabaseProductName() throws SQLException
    {
        return "SAP Gateway";
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        // The version is fixed text naming the protocol, not a number.
        return "OData";
    }

    public String getDriverName() throws SQLException
    {
        return "ValnoNia SAP Gateway JDBC Driver";
    }

    public String getDriverVersion() throws SQLException
    {
        // Built from the two numbers below, giving "25.0".
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    public int getDriverMajorVersion()
    {
        return 25;
    }

    public int getDriverMinorVersion()
    {
        return 0;
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        // With the minor version below, reports JDBC 4.2.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        return 2;
    }

    public Connection getConnection() throws SQLException
    {
        // The connection given to the constructor; no new one is opened.
        return connection;
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        // Identifiers are quoted with a double quote character.
        return "\"";
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only this object can be unwrapped: iface must be a type it is an instance of, such as
        // DatabaseMetaData. Any other type throws.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Matches unwrap: true exactly when unwrap would return rather than throw.
        return iface.isInstance(this);
    }

    // The members below are not supported.
    public boolean allProceduresAreCallable() throws SQLException { throw notSupported(); }
    public boolean allTablesAreSelectable() throws SQLException { throw notSupported(); }
    /**
     * Like the members around it, this throws rather than returning a default, so tools that probe
     * capabilities get SQLFeatureNotSupportedException.
     */
    public boolean isReadOnly() throws SQLException { throw notSupported(); }
    public boolean nullsAreSortedHigh() throws SQLException { throw notSupported(); }
    public boolean nullsAreSortedLow() throws SQLException { throw notSupported(); }
    public boolean nullsAreSortedAtStart() throws SQLException { throw notSupported(); }
    public boolean nullsAreSortedAtEnd() throws SQLException { throw notSupported(); }
    public boolean usesLocalFiles() throws SQLException { throw notSupported(); }
    public boolean usesLocalFilePerTable() throws SQLException { throw notSupported(); }
    public boolean supportsMixedCaseIdentifiers() throws SQLException { throw notSupported(); }
    public boolean storesUpperCaseIdentifiers() throws SQLException { throw notSupported(); }
    public boolean storesLowerCaseIdentifiers() throws SQLException { throw notSupported(); }
    public boolean storesMixedCaseIdentifiers() throws SQLException { throw notSupported(); }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw notSupported(); }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw notSupported(); }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw notSupported(); }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw notSupported(); }
    public String getSQLKeywords() throws SQLException { throw notSupported(); }
    public String getNumericFunctions() throws SQLException { throw notSupported(); }
    public String getStringFunctions() throws SQLException { throw notSupported(); }
    public String getSystemFunctions() throws SQLException { throw notSupported(); }
    public String getTimeDateFunctions() throws SQLException { throw notSupported(); }
    public String getSearchStringEscape() throws SQLException { throw notSupported(); }
    public String getExtraNameCharacters() throws SQLException { throw notSupported(); }
    public boolean supportsAlterTableWithAddColumn() throws SQLException { throw notSupported(); }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { throw notSupported(); }
    public boolean supportsColumnAliasing() throws SQLException { throw notSupported(); }
    public boolean nullPlusNonNullIsNull() throws SQLException { throw notSupported(); }
    public boolean supportsConvert() throws SQLException { throw notSupported(); }
    public boolean supportsConvert(int fromType, int toType) throws SQLException { throw notSupported(); }
    public boolean supportsTableCorrelationNames() throws SQLException { throw notSupported(); }
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw notSupported(); }
    public boolean supportsExpressionsInOrderBy() throws SQLException { throw notSupported(); }
    public boolean supportsOrderByUnrelated() throws SQLException { throw notSupported(); }
    public boolean supportsGroupBy() throws SQLException { throw notSupported(); }
    public boolean supportsGroupByUnrelated() throws SQLException { throw notSupported(); }
    public boolean supportsGroupByBeyondSelect() throws SQLException { throw notSupported(); }
    public boolean supportsLikeEscapeClause() throws SQLException { throw notSupported(); }
    public boolean supportsMultipleResultSets() throws SQLException { throw notSupported(); }
    public boolean supportsMultipleTransactions() throws SQLException { throw notSupported(); }
    public boolean supportsNonNullableColumns() throws SQLException { throw notSupported(); }
    public boolean supportsMinimumSQLGrammar() throws SQLException { throw notSupported(); }
    public boolean supportsCoreSQLGrammar() throws SQLException { throw notSupported(); }
    public boolean supportsExtendedSQLGrammar() throws SQLException { throw notSupported(); }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw notSupported(); }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { throw notSupported(); }
    public boolean supportsANSI92FullSQL() throws SQLException { throw notSupported(); }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw notSupported(); }
    public boolean supportsOuterJoins() throws SQLException { throw notSupported(); }
    public boolean supportsFullOuterJoins() throws SQLException { throw notSupported(); }
    public boolean supportsLimitedOuterJoins() throws SQLException { throw notSupported(); }
    public String getSchemaTerm() throws SQLException { throw notSupported(); }
    public String getProcedureTerm() throws SQLException { throw notSupported(); }
    public String getCatalogTerm() throws SQLException { throw notSupported(); }
    public boolean isCatalogAtStart() throws SQLException { throw notSupported(); }
    public String getCatalogSeparator() throws SQLException { throw notSupported(); }
    public boolean supportsSchemasInDataManipulation() throws SQLException { throw notSupported(); }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { throw notSupported(); }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { throw notSupported(); }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw notSupported(); }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw notSupported(); }
    public boolean supportsCatalogsInDataManipulation() throws SQLException { throw notSupported(); }
    public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw notSupported(); }
    public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw notSupported(); }
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw notSupported(); }
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw notSupported(); }
    public boolean supportsPositionedDelete() throws SQLException { throw notSupported(); }
    public boolean supportsPositionedUpdate() throws SQLException { throw notSupported(); }
    public boolean supportsSelectForUpdate() throws SQLException { throw notSupported(); }
    public boolean supportsStoredProcedures() throws SQLException { throw notSupported(); }
    public boolean supportsSubqueriesInComparisons() throws SQLException { throw notSupported(); }
    public boolean supportsSubqueriesInExists() throws SQLException { throw notSupported(); }
    public boolean supportsSubqueriesInIns() throws SQLException { throw notSupported(); }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw notSupported(); }
    public boolean supportsCorrelatedSubqueries() throws SQLException { throw notSupported(); }
    public boolean supportsUnion() throws SQLException { throw notSupported(); }
    public boolean supportsUnionAll() throws SQLException { throw notSupported(); }
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw notSupported(); }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw notSupported(); }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw notSupported(); }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw notSupported(); }
    public int getMaxBinaryLiteralLength() throws SQLException { throw notSupported(); }
    public int getMaxCharLiteralLength() throws SQLException { throw notSupported(); }
    public int getMaxColumnNameLength() throws SQLException { throw notSupported(); }
    public int getMaxColumnsInGroupBy() throws SQLException { throw notSupported(); }
    public int getMaxColumnsInIndex() throws SQLException { throw notSupported(); }
    public int getMaxColumnsInOrderBy() throws SQLException { throw notSupported(); }
    public int getMaxColumnsInSelect() throws SQLException { throw notSupported(); }
    public int getMaxColumnsInTable() throws SQLException { throw notSupported(); }
    public int getMaxConnections() throws SQLException { throw notSupported(); }
    public int getMaxCursorNameLength() throws SQLException { throw notSupported(); }
    public int getMaxIndexLength() throws SQLException { throw notSupported(); }
    public int getMaxSchemaNameLength() throws SQLException { throw notSupported(); }
    public int getMaxProcedureNameLength() throws SQLException { throw notSupported(); }
    public int getMaxCatalogNameLength() throws SQLException { throw notSupported(); }
    public int getMaxRowSize() throws SQLException { throw notSupported(); }
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw notSupported(); }
    public int getMaxStatementLength() throws SQLException { throw notSupported(); }
    public int getMaxStatements() throws SQLException { throw notSupported(); }
    public int getMaxTableNameLength() throws SQLException { throw notSupported(); }
    public int getMaxTablesInSelect() throws SQLException { throw notSupported(); }
    public int getMaxUserNameLength() throws SQLException { throw notSupported(); }
    public int getDefaultTransactionIsolation() throws SQLException { throw notSupported(); }
    public boolean supportsTransactions() throws SQLException { throw notSupported(); }
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException { throw notSupported(); }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw notSupported(); }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw notSupported(); }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw notSupported(); }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw notSupported(); }
    /**
     * Catalogs cannot be listed, though rows still filters by BaseCatalogName when a catalog is
     * passed to the listing methods above.
     */
    public ResultSet getCatalogs() throws SQLException { throw notSupported(); }
    public ResultSet getTableTypes() throws SQLException { throw notSupported(); }
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw notSupported(); }
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw notSupported(); }
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { throw notSupported(); }
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw notSupported(); }
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { throw notSupported(); }
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { throw notSupported(); }
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { throw notSupported(); }
    public ResultSet getTypeInfo() throws SQLException { throw notSupported(); }
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { throw notSupported(); }
    public boolean supportsResultSetType(int type) throws SQLException { throw notSupported(); }
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { throw notSupported(); }
    public boolean ownUpdatesAreVisible(int type) throws SQLException { throw notSupported(); }
    public boolean ownDeletesAreVisible(int type) throws SQLException { throw notSupported(); }
    public boolean ownInsertsAreVisible(int type) throws SQLException { throw notSupported(); }
    public boolean othersUpdatesAreVisible(int type) throws SQLException { throw notSupported(); }
    public boolean othersDeletesAreVisible(int type) throws SQLException { throw notSupported(); }
    public boolean othersInsertsAreVisible(int type) throws SQLException { throw notSupported(); }
    public boolean updatesAreDetected(int type) throws SQLException { throw notSupported(); }
    public boolean deletesAreDetected(int type) throws SQLException { throw notSupported(); }
    public boolean insertsAreDetected(int type) throws SQLException { throw notSupported(); }
    public boolean supportsBatchUpdates() throws SQLException { throw notSupported(); }
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw notSupported(); }
    public boolean supportsSavepoints() throws SQLException { throw notSupported(); }
    public boolean supportsNamedParameters() throws SQLException { throw notSupported(); }
    public boolean supportsMultipleOpenResults() throws SQLException { throw notSupported(); }
    public boolean supportsGetGeneratedKeys() throws SQLException { throw notSupported(); }
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw notSupported(); }
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw notSupported(); }
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw notSupported(); }
    public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw notSupported(); }
    public int getResultSetHoldability() throws SQLException { throw notSupported(); }
    /**
     * Numeric database versions are unsupported; getDatabaseProductVersion gives the text "OData"
     * instead.
     */
    public int getDatabaseMajorVersion() throws SQLException { throw notSupported(); }
    public int getDatabaseMinorVersion() throws SQLException { throw notSupported(); }
    public int getSQLStateType() throws SQLException { throw notSupported(); }
    public boolean locatorsUpdateCopy() throws SQLException { throw notSupported(); }
    public boolean supportsStatementPooling() throws SQLException { throw notSupported(); }
    public RowIdLifetime getRowIdLifetime() throws SQLException { throw notSupported(); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw notSupported(); }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw notSupported(); }
    public ResultSet getClientInfoProperties() throws SQLException { throw notSupported(); }
    /**
     * Functions are not listed here; procedures are reported through getProcedures and
     * getProcedureColumns.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw notSupported(); }
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw notSupported(); }
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw notSupported(); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { throw notSupported(); }
}
