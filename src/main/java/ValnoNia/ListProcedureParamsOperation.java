package ValnoNia;

/**
 * LISTPROCEDUREPARAMS: one row per parameter of the function imports (input Procedure, when given,
 * keeps that one only); all are input parameters (Direction 1).
 */
public class ListProcedureParamsOperation extends ListProceduresOperation
{
    @Override
    protected void writeFunction(String schema, FunctionInfo function) throws DataException
    {
        int ordinal = 0;
        for (PropertyInfo p : function.parameters)
        {
            int type = ODataReader.sqlType(p.complex ? "" : p.typeName);
            gatewayClient.setValue("ProcedureName", function.name);
            gatewayClient.setValue("ColumnName", p.name);
            gatewayClient.setValue("Direction", "1");
            gatewayClient.setValue("DataType", String.valueOf(type));
            gatewayClient.setValue("DataTypeName", java.sql.JDBCType.valueOf(type).getName());
            gatewayClient.setValue("ColumnSize", p.maxLength > 0 ? String.valueOf(p.maxLength) : null);
            gatewayClient.setValue("IsNullable", StringUtil.toString(p.nullable));
            gatewayClient.setValue("Ordinal", String.valueOf(++ordinal));
            gatewayClient.setValue("other:odatacolumntype", p.typeName);
            gatewayClient.setValue("BaseSchemaName", schema);
            gatewayClient.setValue("BaseCatalogName", connection.getCatalogName());
            gatewayClient.addRow();
        }
    }
}
