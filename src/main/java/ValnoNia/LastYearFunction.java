/*
 * Registers LAST_YEAR as a SQL function with a TIMESTAMP result that takes no arguments.
 */
package ValnoNia;

/**
 * Returns today's date moved back by one year.
 */
public class LastYearFunction extends SqlFunction {
    public LastYearFunction() {
        super("LAST_YEAR", java.sql.Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] parameters) throws Exception {
        checkArguments(parameters);

        DateValue now = DateValue.now();

        // Only the year, month and day of now are passed, so its time of day is not carried over.
        DateValue result = new DateValue(now.getYear(), now.getMonth(), now.getDay());
        result.addYears(-1);
        return result;
    }

}
