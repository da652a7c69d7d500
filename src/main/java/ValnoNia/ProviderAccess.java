/*
 * Implements GatewayAccess by turning each table or procedure request into a named provider
 * operation. Input values go into a PropertyStore, run wraps them in a JobInfo for the
 * ProviderManager, and the rows come back as PropertyStores of texts. The LISTCOLUMNS result is
 * fetched once and cached in columnRows; every table operation starts from it to find the table's
 * schema, its column types and the property name behind each column. cancel may be called from
 * another thread, so running and cancelled are volatile.
 */
package ValnoNia;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SQL engine's access to a connection's provider: each call runs an operation (LISTCOLUMNS,
 * EXECUTESEARCH, EXECUTEINSERT, ...) on a JobInfo through the provider chain. The column list of
 * the services is read once per access.
 */
final class ProviderAccess implements GatewayAccess
{
  /** Procedures that are operations of the provider rather than function imports. */
  private static final Map<String, String> SYSTEM_PROCEDURES = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  /** The inputs the configurer reads for the OAuth procedures, given as their parameters. */
  private static final Map<String, String[]> SYSTEM_PARAMETERS = new TreeMap<String, String[]>(String.CASE_INSENSITIVE_ORDER);

  static
  {
    SYSTEM_PROCEDURES.put("TestConnection", "TESTCONNECTION");
    SYSTEM_PROCEDURES.put("GetOAuthAccessToken", "GETOAUTHACCESSTOKEN");
    SYSTEM_PROCEDURES.put("GetOAuthAuthorizationURL", "GETOAUTHAUTHORIZATIONURL");
    SYSTEM_PROCEDURES.put("RefreshOAuthAccessToken", "REFRESHOAUTHACCESSTOKEN");
    // TestConnection has no entry here, so getProcedureParameters gives it an empty parameter
    // array.
    SYSTEM_PARAMETERS.put("GetOAuthAccessToken", new String[] { "Verifier", "CallbackUrl", "Scope", "State" });
    SYSTEM_PARAMETERS.put("GetOAuthAuthorizationURL", new String[] { "CallbackUrl", "Scope", "State" });
    SYSTEM_PARAMETERS.put("RefreshOAuthAccessToken", new String[] { "OAuthRefreshToken" });
  }

  private final ProviderManager provider;
  private List<PropertyStore> columnRows;
  private volatile JobInfo running;
  private volatile boolean cancelled;

  ProviderAccess(ProviderManager provider)
  {
    this.provider = provider;
  }

  private List<PropertyStore> run(String operation, PropertyStore input) throws DataException
  {
    JobInfo job = new JobInfo(provider.getContext().getConnection(), input);
    // running is set before cancelled is read, and cancel sets cancelled before reading running,
    // so a cancel racing with this call reaches the job through at least one of the two.
    running = job;
    if (cancelled)
    {
      // The flag is never reset, so after one cancel every later job on this access is cancelled
      // before it runs.
      job.cancel();
    }
    provider.execute(operation, job);
    return job.getRows();
  }

  /** Cancels the running operation and the ones after it. */
  void cancel()
  {
    cancelled = true;
    JobInfo job = running;
    if (job != null)
    {
      job.cancel();
    }
  }

  /** The LISTCOLUMNS rows of a table (of the first schema holding it when none is named). */
  private List<PropertyStore> tableColumns(String schema, String table) throws DataException
  {
    if (columnRows == null)
    {
      // The columns of all tables are fetched on the first call only; later calls, even for other
      // tables, filter the same cached rows.
      columnRows = run("LISTCOLUMNS", new MapPropertyStore());
    }
    List<PropertyStore> rows = new ArrayList<PropertyStore>();
    for (PropertyStore row : columnRows)
    {
      // A row is taken when its table matches, its schema matches when one is named, and its
      // schema equals that of the first row taken. With no schema and the table present in
      // services A and B, only the columns of whichever comes first in the list are returned.
      if (StringUtil.equalsIgnoreCase(row.get("TableName"), table) && (schema == null || StringUtil.equalsIgnoreCase(row.get("BaseSchemaName"), schema))
        && (rows.isEmpty() || StringUtil.equalsIgnoreCase(rows.get(0).get("BaseSchemaName"), row.get("BaseSchemaName"))))
      {
        rows.add(row);
      }
    }
    if (rows.isEmpty())
    {
      // The message names schema.table, or only the table when no schema was given.
      throw new DataException(0, Messages.format("The table '{0}' does not exist.", new Object[] { schema == null ? table : schema + "." + table }));
    }
    return rows;
  }

  /** The engine's type of a column's JDBC type. */
  private static int type(String dataType)
  {
    // TINYINT and SMALLINT widen to INTEGER and REAL and FLOAT to DOUBLE, the listed types stay,
    // and every other type, CHAR or TIME for example, becomes VARCHAR.
    int type = StringUtil.toInt(dataType, Types.VARCHAR);
    switch (type)
    {
      case Types.TINYINT:
      case Types.SMALLINT:
        return Types.INTEGER;
      case Types.REAL:
      case Types.FLOAT:
        return Types.DOUBLE;
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.DECIMAL:
      case Types.DOUBLE:
      case Types.BOOLEAN:
      case Types.TIMESTAMP:
      case Types.DATE:
        return type;
      default:
        return Types.VARCHAR;
    }
  }

  @Override
  public ColumnInfo[] getColumns(String schema, String table) throws Exception
  {
    List<PropertyStore> rows = tableColumns(schema, table);
    ColumnInfo[] columns = new ColumnInfo[rows.size()];
    for (int i = 0; i < columns.length; i++)
    {
      PropertyStore row = rows.get(i);
      // The third argument is 1 for every table column; for procedure parameters the same position
      // holds the row's Direction.
      columns[i] = new ColumnInfo(row.get("ColumnName"), type(row.get("DataType")), 1, StringUtil.toBoolean(row.get("IsKey"), false),
        StringUtil.toBoolean(row.get("IsReadOnly"), false));
    }
    return columns;
  }

  @Override
  public ColumnInfo[] getProcedureParameters(String schema, String procedure) throws Exception
  {
    // System procedures are answered from SYSTEM_PARAMETERS without calling the provider, and each
    // parameter is typed VARCHAR.
    if (SYSTEM_PROCEDURES.containsKey(procedure))
    {
      String[] names = SYSTEM_PARAMETERS.getOrDefault(procedure, new String[0]);
      ColumnInfo[] parameters = new ColumnInfo[names.length];
      for (int i = 0; i < names.length; i++)
      {
        parameters[i] = new ColumnInfo(names[i], Types.VARCHAR, 1, false, false);
      }
      return parameters;
    }
    PropertyStore input = new MapPropertyStore();
    input.set("Procedure", procedure);
    // procedureSchema runs LISTPROCEDURES with this same input, and only the LISTPROCEDUREPARAMS
    // rows of the schema it returns are kept.
    schema = procedureSchema(schema, input);
    List<ColumnInfo> parameters = new ArrayList<ColumnInfo>();
    for (PropertyStore row : run("LISTPROCEDUREPARAMS", input))
    {
      if (StringUtil.equalsIgnoreCase(row.get("BaseSchemaName"), schema))
      {
        parameters.add(new ColumnInfo(row.get("ColumnName"), type(row.get("DataType")), StringUtil.toInt(row.get("Direction"), 1), false, false));
      }
    }
    return parameters.toArray(new ColumnInfo[0]);
  }

  /** The schema of the input's Procedure: the one named, else the first listing it; an unknown one is an error. */
  private String procedureSchema(String schema, PropertyStore input) throws DataException
  {
    // With no schema the first listed row wins; otherwise only a row of that schema, and the name
    // returned is the provider's spelling of it.
    for (PropertyStore row : run("LISTPROCEDURES", input))
    {
      if (schema == null || StringUtil.equalsIgnoreCase(row.get("BaseSchemaName"), schema))
      {
        return row.get("BaseSchemaName");
      }
    }
    throw new DataException(0, Messages.format("The procedure '{0}' does not exist.", new Object[] { input.get("Procedure") }));
  }

  /** The text the provider takes for a value. */
  private static String text(Object value)
  {
    if (value == null)
    {
      return null;
    }
    if (value instanceof BigDecimal)
    {
      // toPlainString writes 1E+3 as "1000" rather than in exponent form.
      return ((BigDecimal) value).toPlainString();
    }
    if (value instanceof Timestamp || value instanceof DateValue)
    {
      // Timestamps and DateValues become LocalDateTime text, with a 'T' between date and time and
      // no zone.
      return SqlValues.toTimestamp(value).toLocalDateTime().toString();
    }
    if (value instanceof java.sql.Date)
    {
      return value.toString();
    }
    return value.toString();
  }

  /** The input store naming the table's entity set and its schema. */
  private static PropertyStore tableInput(List<PropertyStore> rows)
  {
    PropertyStore input = new MapPropertyStore();
    // Table and Schema come from the first column row; tableColumns keeps rows of one schema only.
    input.set("Table", rows.get(0).get("TableName"));
    input.set("Schema", rows.get(0).get("BaseSchemaName"));
    return input;
  }

  /** The property name of a column. */
  private static String baseName(List<PropertyStore> rows, String column)
  {
    for (PropertyStore row : rows)
    {
      if (StringUtil.equalsIgnoreCase(row.get("ColumnName"), column))
      {
        // BaseColumnName is the provider's property name; when it is missing, or the column is
        // unknown, the SQL column name is used.
        return StringUtil.defaultIfEmpty(row.get("BaseColumnName"), column);
      }
    }
    return column;
  }

  @Override
  public RowData search(String schema, String table, ColumnInfo[] columns, SearchCondition where) throws Exception
  {
    List<PropertyStore> rows = tableColumns(schema, table);
    PropertyStore input = tableInput(rows);
    QueryEvaluator evaluator = new QueryEvaluator();
    List<SqlExpression> conjuncts = new ArrayList<SqlExpression>();
    conjuncts(where, conjuncts);
    // Only top-level AND operands that compare a column with a non-null literal are sent; OR, NOT
    // and every other form are skipped here, and QueryEngine still tests the full WHERE on the
    // returned rows.
    for (SqlExpression conjunct : conjuncts)
    {
      if (!(conjunct instanceof ComparisonCondition))
      {
        continue;
      }
      ComparisonCondition comparison = (ComparisonCondition) conjunct;
      SqlExpression column = comparison.getLeft();
      SqlExpression value = comparison.getRight();
      ComparisonOperator operator = comparison.getOperator();
      // A literal on the left is swapped to the right and the operator mirrored: 5 < Price becomes
      // Price > 5, and other operators stay as they are.
      if (value instanceof ColumnReference && column instanceof Literal)
      {
        column = comparison.getRight();
        value = comparison.getLeft();
        operator = operator == ComparisonOperator.LESS ? ComparisonOperator.GREATER : operator == ComparisonOperator.GREATER ? ComparisonOperator.LESS
          : operator == ComparisonOperator.LESS_EQUAL ? ComparisonOperator.GREATER_EQUAL
          : operator == ComparisonOperator.GREATER_EQUAL ? ComparisonOperator.LESS_EQUAL : operator;
      }
      if (!(column instanceof ColumnReference) || ((ColumnReference) column).isVariable() || !(value instanceof Literal)
        || ((Literal) value).getValue() == null)
      {
        continue;
      }
      ColumnInfo info = new ColumnList(columns).find(((ColumnReference) column).getName());
      Object literal = ((Literal) value).getValue();
      try
      {
        // The literal is converted to the column's type first; one that cannot be converted, such
        // as 'abc' against an INTEGER column, is not sent.
        literal = SqlValues.convert(literal, info == null ? Types.VARCHAR : info.getType());
      }
      catch (DataException e)
      {
        continue;
      }
      // A comparison on a column outside the requested columns is not sent.
      if (info != null)
      {
        evaluator.add(input, baseName(rows, info.getName()), operator.getText(), text(literal));
      }
    }
    RowData data = new RowData(new String[columns.length], new int[columns.length]);
    String[] bases = new String[columns.length];
    for (int i = 0; i < columns.length; i++)
    {
      data.names[i] = columns[i].getName();
      data.types[i] = columns[i].getType();
      bases[i] = baseName(rows, columns[i].getName());
    }
    // Each entity value is read by its property name and converted to the column's engine type; a
    // missing property gives null.
    for (PropertyStore entity : run("EXECUTESEARCH", input))
    {
      Object[] row = new Object[columns.length];
      for (int i = 0; i < columns.length; i++)
      {
        String raw = entity.get(bases[i]);
        row[i] = raw == null ? null : SqlValues.convert(raw, data.types[i]);
      }
      data.rows.add(row);
    }
    return data;
  }

  /** The conditions of the top-level AND chain. */
  private static void conjuncts(SqlExpression condition, List<SqlExpression> result)
  {
    if (condition instanceof BinaryCondition && ((BinaryCondition) condition).getOperator() == LogicalOperator.And)
    {
      conjuncts(((BinaryCondition) condition).getLeft(), result);
      conjuncts(((BinaryCondition) condition).getRight(), result);
    }
    else if (condition != null)
    {
      result.add(condition);
    }
  }

  private static void addPairs(PropertyStore input, String prefix, List<PropertyStore> rows, Map<String, Object> values)
  {
    for (Map.Entry<String, Object> value : values.entrySet())
    {
      input.add(prefix + ":name", baseName(rows, value.getKey()));
      // Names and values are added in step, so the n-th name goes with the n-th value.
      input.add(prefix + ":value", text(value.getValue()));
    }
  }

  @Override
  public int insert(String schema, String table, Map<String, Object> values) throws Exception
  {
    List<PropertyStore> rows = tableColumns(schema, table);
    PropertyStore input = tableInput(rows);
    addPairs(input, "column", rows, values);
    // The first returned row is read as the created entity; the value of the first key column, in
    // column order, is stored in the ProviderContext for getLastInsertKey.
    PropertyStore created = run("EXECUTEINSERT", input).get(0);
    for (PropertyStore row : rows)
    {
      if (StringUtil.toBoolean(row.get("IsKey"), false))
      {
        provider.getContext().setLastInsertKey(created.get(StringUtil.defaultIfEmpty(row.get("BaseColumnName"), row.get("ColumnName"))));
        break;
      }
    }
    // Each call counts as one row whatever the provider reports; update and delete do the same.
    return 1;
  }

  @Override
  public Object getLastInsertKey()
  {
    return provider.getContext().getLastInsertKey();
  }

  @Override
  public int update(String schema, String table, Map<String, Object> keys, Map<String, Object> values) throws Exception
  {
    List<PropertyStore> rows = tableColumns(schema, table);
    PropertyStore input = tableInput(rows);
    addPairs(input, "key", rows, keys);
    addPairs(input, "column", rows, values);
    run("EXECUTEUPDATE", input);
    return 1;
  }

  @Override
  public int delete(String schema, String table, Map<String, Object> keys) throws Exception
  {
    List<PropertyStore> rows = tableColumns(schema, table);
    PropertyStore input = tableInput(rows);
    addPairs(input, "key", rows, keys);
    run("EXECUTEDELETE", input);
    return 1;
  }

  @Override
  public RowData execute(String schema, String procedure, Map<String, Object> parameters) throws Exception
  {
    List<PropertyStore> result;
    String operation = SYSTEM_PROCEDURES.get(procedure);
    if (operation != null)
    {
      PropertyStore input = new MapPropertyStore();
      for (Map.Entry<String, Object> parameter : parameters.entrySet())
      {
        // System procedure inputs are set by name with every '@' removed, so @Verifier becomes
        // Verifier.
        input.set(parameter.getKey().replace("@", ""), text(parameter.getValue()));
      }
      result = run(operation, input);
    }
    else
    {
      PropertyStore input = new MapPropertyStore();
      input.set("Procedure", procedure);
      // The schema lookup runs before any param entries are added, so LISTPROCEDURES sees only
      // Procedure.
      input.set("Schema", schema == null ? procedureSchema(null, input) : schema);
      for (Map.Entry<String, Object> parameter : parameters.entrySet())
      {
        input.add("param:name", parameter.getKey());
        input.add("param:value", text(parameter.getValue()));
      }
      result = run("EXECPROCEDURE", input);
    }
    // Result columns are the union of all row keys in first-seen order, all typed VARCHAR; rows
    // {A,B} and {B,C} give columns A,B,C with the second row's A left null.
    Map<String, Integer> names = new LinkedHashMap<String, Integer>();
    for (PropertyStore row : result)
    {
      for (String key : row.keys())
      {
        names.putIfAbsent(key, Integer.valueOf(names.size()));
      }
    }
    int[] types = new int[names.size()];
    java.util.Arrays.fill(types, Types.VARCHAR);
    RowData data = new RowData(names.keySet().toArray(new String[0]), types);
    for (PropertyStore row : result)
    {
      Object[] values = new Object[names.size()];
      for (String key : row.keys())
      {
        values[names.get(key).intValue()] = row.get(key);
      }
      data.rows.add(values);
    }
    return data;
  }
}
