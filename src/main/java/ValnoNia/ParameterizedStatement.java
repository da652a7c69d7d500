/*
 * Binds a query and, when the query names a target, loads that target's column metadata and maps
 * the query's given parameters onto it. Without a target, the table reference and column loading
 * defer to BaseStatement. loadColumns fills columns, inputColumns and the hasWildcard flag; for
 * EXEC statements that have parameters it also fills boundColumns and boundParameters, kept in
 * matching order.
 */
package ValnoNia;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;

class ParameterizedStatement extends BaseStatement {

  @Override
  protected TableReference getTableReference() {
    if (query.getTarget() == null)
    {
      return super.getTableReference();
    }
    return query.getTarget().getTable();
  }

  @Override
  protected void prepare() throws Exception {
    bind(query, connection, context.getProperties());
  }

  @Override
  protected void loadColumns() throws Exception {
    if (query.getTarget() == null) {
      columns = null;
      super.loadColumns();
      return;
    }
    ensureOpen();
    // Columns are loaded once; a later call returns here and keeps the existing lists.
    if (columns != null)
      return;
    TableReference table = getTableReference();
    try {
      columns = new ColumnList(
          getMetadata().getColumns(table.getQualifier(), table.getName(), table.getTypeName()));
      inputColumns = new ColumnList();
      for (ColumnInfo columnInfo : columns.items()) {
        // A wildcard input column is taken out of the list and recorded as a flag. In, InOut and
        // Out directions count as inputs.
        if (("*".equals(columnInfo.getName())) && (columnInfo.getDirection() == DatabaseMetaData.procedureColumnIn)) {
          columns.remove(columnInfo);
          hasWildcard = true;
        } else if ((columnInfo.getDirection() == DatabaseMetaData.procedureColumnIn)
            || (columnInfo.getDirection() == DatabaseMetaData.procedureColumnOut)
            || (columnInfo.getDirection() == DatabaseMetaData.procedureColumnInOut)) {
          inputColumns.add(columnInfo);
        }
      }
    } catch (Exception e) {
      // Any metadata failure is rethrown as a STMT error.
      throw Errors.wrap(e, ErrorCategory.STMT);
    }
    if ((query == null) || (query.getParameters() == null) || (query.getType() != StatementType.EXEC))
      return;
    boundColumns = new ColumnList();
    boundParameters = new ArrayList();

    ObjectList paramNodeList = query.getParameters().getNodes();
    for (int i = 0; i < paramNodeList.size(); i++) {
      ParameterNode param = (ParameterNode) paramNodeList.get(i);
      ParameterInfo paramInfo = param.getInfo();
      ColumnInfo columnInfo;
      // Parameters that are not specified, or are marked default, are skipped, so they get no
      // bound column and both bound lists stay the same length.
      if ((paramInfo.isSpecified()) && (!paramInfo.isDefault())) {
        columnInfo = findParameter(param.getName(), 0);
        if (columnInfo == null) {
          // retry with the part before '#', or with/without the '@' prefix
          int separatorIndex = 
              param.getName() == null ? -1 : param.getName().indexOf("#");
          // For example 'p#2' is retried as 'p', '@id' is retried by calling findParameter with 1,
          // and 'id' is retried as '@id'.
          if (separatorIndex > -1)
            columnInfo = findParameter(param.
                getName().substring(0, separatorIndex), 0);
          else if (StringUtil.startsWith(param.getName(), "@"))
            columnInfo = findParameter(param.getName(), 1);
          else {
            columnInfo = findParameter("@" + param.
                getName(), 0);
          }
        }
        // A name that no fallback resolves fails the whole load with a STMT error naming the
        // parameter.
        if (columnInfo == null) {
          throw Errors.create(ErrorCategory.STMT, 
              "The parameter '{0}' does not exist.", new Object[] {
              param.getName() });
        }
        boundColumns.add(columnInfo);
        boundParameters.add(paramInfo);
      }
    }
  }
}
