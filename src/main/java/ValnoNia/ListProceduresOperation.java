package ValnoNia;

/**
 * LISTPROCEDURES: one row per function or action import of each service's $metadata (input
 * Procedure, when given, keeps that one only).
 */
public class ListProceduresOperation extends EntitySetOperation
{
    public void execute(JobInfo job) throws DataException
    {
        prepare(job);
        SapGatewayConnectionConfigurer.configure(job, connection, properties);
        for (String[] service : services())
        {
            try
            {
                openService(service[1]);
            }
            catch (ServiceException e)
            {
                Errors.reportError(connection, e, service[1], "procedures");
                continue;
            }
            for (Schema schema : metadata.schemas)
                for (FunctionInfo function : schema.functions)
                    if (StringUtil.isEmpty(input("Procedure")) || function.name.equalsIgnoreCase(input("Procedure")))
                        writeFunction(service[0], function);
        }
    }

    protected void writeFunction(String schema, FunctionInfo function) throws DataException
    {
        gatewayClient.setValue("ProcedureName", function.name);
        gatewayClient.setValue("BaseSchemaName", schema);
        gatewayClient.setValue("BaseCatalogName", connection.getCatalogName());
        gatewayClient.setValue("Description", function.returnType);
        gatewayClient.setValue("other:HttpMethod", function.httpMethod);
        gatewayClient.setValue("other:ReturnType", function.returnType);
        gatewayClient.addRow();
    }
}
