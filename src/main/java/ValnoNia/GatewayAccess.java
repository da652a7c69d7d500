package ValnoNia;

import java.util.Map;

/**
 * What the SQL engine needs from the provider: table and procedure metadata, and the reads, writes
 * and procedure calls, each run as the provider's operation.
 */
public interface GatewayAccess
{
  /** The columns of a table; an unknown table is an error. */
  ColumnInfo[] getColumns(String schema, String table) throws Exception;

  /** The columns of a table, or the parameters of a procedure when typeName is PROCEDURE. */
  default ColumnInfo[] getColumns(String schema, String name, String typeName) throws Exception
  {
    // Any other typeName, null included, reads table columns; the match on PROCEDURE is
    // case-sensitive.
    return "PROCEDURE".equals(typeName) ? getProcedureParameters(schema, name) : getColumns(schema, name);
  }

  /** The parameters and result columns of a procedure (function import); an unknown one is an error. */
  ColumnInfo[] getProcedureParameters(String schema, String procedure) throws Exception;

  /** The rows of a table; the access sends the part of where the server takes (where may be null). */
  RowData search(String schema, String table, ColumnInfo[] columns, SearchCondition where) throws Exception;

  /**
   * After an insert, getLastInsertKey gives the new row's first key column value.
   */
  int insert(String schema, String table, Map<String, Object> values) throws Exception;

  /** The key of the row the connection last inserted (its first key column), or null before any insert. */
  Object getLastInsertKey();

  int update(String schema, String table, Map<String, Object> keys, Map<String, Object> values) throws Exception;

  int delete(String schema, String table, Map<String, Object> keys) throws Exception;

  RowData execute(String schema, String procedure, Map<String, Object> parameters) throws Exception;
}
