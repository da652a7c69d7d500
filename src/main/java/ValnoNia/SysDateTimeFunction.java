/*
 * The SYSDATETIME function, of type TIMESTAMP. It checks its arguments and then returns what a new
 * CurrentTimestampFunction evaluates to for the same context and arguments.
 */
package ValnoNia;

import java.sql.Types;

public class SysDateTimeFunction extends SqlFunction
{

    public SysDateTimeFunction ()
    {
        super ("SYSDATETIME", Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate (EvaluationContext context, Object [] args)
	    throws Exception
    {
        checkArguments (args);
        return new CurrentTimestampFunction ().evaluate (context, args);
    }
}
