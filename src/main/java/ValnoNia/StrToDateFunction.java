package ValnoNia;

/**
 * STRTODATE converts a string to a datetime. It takes two input variables, first is the string to convert and the second is the
 * source string format. To convert a string in yyyyMMdd format: STRTODATE(VariableA, 'yyyyMMdd')
 *
 */
public class StrToDateFunction extends SqlFunction {

        public StrToDateFunction() {
            // The function takes exactly 2 arguments.
            super("STRTODATE", java.sql.Types.TIMESTAMP, 2, 2);
        }

        @Override
        public Object evaluate(EvaluationContext context, Object[] inputs) throws Exception {
            checkArguments(inputs);
            // A null input string gives a null result, and so does any parse failure; errors are
            // never thrown to the caller.
            if (isNull(inputs[0])) {
                return null;
            }

            // A null format becomes an empty string before it is passed to DateUtil.parseDate.
            String strDate = converter.asString(inputs[0], "");
            String fmtStr = converter.asString(inputs[1], "");

            try {

                return DateUtil.parseDate(strDate, fmtStr);
            } catch (Exception ex) {
                return null;
            }
        }
}
