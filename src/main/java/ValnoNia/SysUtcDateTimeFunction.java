/*
 * The SQL function SYSUTCDATETIME, typed as TIMESTAMP. It validates its arguments with
 * checkArguments, then returns UtcClock's current time.
 */
package ValnoNia;

public class SysUtcDateTimeFunction extends SqlFunction {
   public SysUtcDateTimeFunction() {
      super("SYSUTCDATETIME", java.sql.Types.TIMESTAMP, 0, 0);
   }

   @Override
   public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
      this.checkArguments(args);
      return UtcClock.getInstance().now();
   }
}
