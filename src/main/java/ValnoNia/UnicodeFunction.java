package ValnoNia;

public class UnicodeFunction extends SqlFunction
{

    public UnicodeFunction()
    {
        super("UNICODE", java.sql.Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext ctx, Object args[]) throws Exception
    {
        checkArguments(args);
        // Null gives 0, an empty string NULL; the code of the first UTF-16 char is returned otherwise.
        if(isNull(args[0]))
            return Integer.valueOf(0);
        String str = converter.asString(args[0], null);
        if (str.isEmpty())
            return null;
        int code = str.charAt(0);
        
        return Integer.valueOf(code);
    }
}
