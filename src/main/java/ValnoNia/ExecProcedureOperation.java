/*
 * Each given parameter is matched to one of the function's declared parameters, and one pass
 * builds both the encoded name=literal pairs and a JSON body. The function's action flag and HTTP
 * method then choose the request: a POST with the body, a GET of the built path, or another write
 * method on the path. Each entity in the answer becomes one output row.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * EXECPROCEDURE: calls the function import named by the input Procedure with the param:name and
 * param:value inputs (V2: query options; V4 function: in the path; V4 action: a JSON body) and
 * writes the entities or value it answers.
 */
public class ExecProcedureOperation extends EntitySetOperation
{
    public void execute(JobInfo job) throws DataException
    {
        open(job);
        FunctionInfo function = findFunction(input("Procedure"));
        String[] names = job.getInput().getValues("param:name");
        String[] values = job.getInput().getValues("param:value");
        List<String> args = new ArrayList<String>();
        StringBuilder body = new StringBuilder("{");
        // Pairs past the shorter of the two input arrays are ignored.
        for (int i = 0; i < names.length && i < values.length; i++)
        {
            PropertyInfo p = null;
            // Names match case-insensitively; if two declared parameters match, the last one wins.
            // The declared name, not the input's spelling, goes into the path and the body.
            for (PropertyInfo candidate : function.parameters)
                if (candidate.name.equalsIgnoreCase(names[i]))
                    p = candidate;
            if (p == null)
                throw Errors.create("The parameter '{0}' {1}.", names[i], properties.get("keynotfoundmessage"));
            // The value is written in two forms: an encoded URI literal for the path or query, and
            // a JSON value for an action's body. The branch below uses only one of them.
            String literal = QueryEvaluator.literal(values[i], p.typeName, isV4());
            args.add(p.name + "=" + GatewayUtil.encode(literal));
            body.append(body.length() > 1 ? "," : "").append(JsonParser.quote(p.name)).append(':').append(jsonValue(values[i], p.typeName));
        }
        List<PropertyStore> entities = new ArrayList<PropertyStore>();
        if (function.action)
            entities = write("POST", function.name, body.append('}').toString());
        else
        {
            // With two pairs A and B, V4 builds Name(A,B) and V2 builds Name?A&B&$format=json.
            // With no pairs, V4 builds Name() and V2 builds Name?$format=json.
            String path = isV4() ? function.name + "(" + String.join(",", args) + ")" : function.name + "?" + String.join("&", args) + (args.isEmpty() ? "" : "&") + "$format=json";
            // A GET reads the answer directly, without a CSRF token. Any other method goes through
            // write, which fetches the token first.
            if ("GET".equalsIgnoreCase(function.httpMethod))
            {
                JobInfo.Response r = job.send("GET", JobInfo.withParams(baseUrl + path, properties), null, null, properties, "Accept", "application/json");
                // Only an answer starting with { is parsed; otherwise entities stays empty and no
                // row is written.
                if (r.body.trim().startsWith("{"))
                    JobInfo.readJson(r.body, entities);
            }
            else
                entities = write(function.httpMethod.toUpperCase(), path, null);
        }
        for (PropertyStore entity : entities)
            writeRow(entity);
    }
}
