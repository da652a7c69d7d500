/*
 * Supplies MySQL specifics to the dialect framework: backtick quoting, one type mapper shared by
 * all instances, no schema support, and upsert through INSERT ... SELECT.
 */
package ValnoNia;

import java.util.List;

/**
 * MySql Syntax Dialect plugin.
 *
 */
class MySqlDialect extends SqlDialect {

    /**
     * This mapper is created once at class load and returned by every instance.
     */
    public static final TypeMapper dataTypeMapper = new MySqlTypeMapper();

    @Override
    public String getDriverClassName() {
        return "com.mysql.jdbc.Driver";
    }

    @Override
    public TypeMapper getDataType() {
        return dataTypeMapper;
    }

    @Override
    public String getIdentifierPattern() {
        return "`%s`";
    }

    @Override
    public SqlDialect createDialect() {
        return new MySqlDialect();
    }

    @Override
    public boolean supportsUpsert() {   
        return true;
   }

    @Override
    public boolean supportsSchemas() {
        return false;
    }

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String buildUpsertSql(String targetTableName, String sourceTableName, List<String> addColumns, int[] datatypeZkeyTypeMap)
        throws Exception {
        // Builds one col=B.col assignment per column, with each name passed through
        // formatColumnName; for example, [a, b] gives a=B.a,b=B.b. SELECT * requires the source
        // and target columns to line up by position.
        StringBuilder columnEquals = new StringBuilder();
        for (int i = 0; i < addColumns.size(); i++) {
            String colName = addColumns.get(i);
            if (columnEquals.length() > 0) {
                columnEquals.append(",");
            }
            columnEquals.append(formatColumnName(colName)).append("=").append("B.")
                .append(formatColumnName(colName));
        }
        // With no column to update, rows whose key exists are kept as they are.
        if (columnEquals.length() == 0) {
            return "INSERT IGNORE INTO " + targetTableName + " SELECT * FROM " + sourceTableName + " AS B";
        }
        return "INSERT INTO " + targetTableName + " SELECT * FROM " + sourceTableName + " AS B ON DUPLICATE KEY UPDATE "
                + columnEquals.toString();
    }

    @Override
    public String getVersion() throws Exception {
        return "4.1.0";
    }
    
    @Override
    public String quoteIdentifier(String identifier) {
        // backticks inside the identifier are escaped by doubling them
        if (!StringUtil.isEmpty(identifier) && identifier.indexOf('`') != -1) {
            // For example, a`b becomes `a``b` once the pattern is applied.
            identifier = StringUtil.replace(identifier, "`", "``");
        }
        return String.format(getIdentifierPattern(), identifier);
    }
}
