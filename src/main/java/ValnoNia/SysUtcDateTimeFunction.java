package ValnoNia;

public class SysUtcDateTimeFunction extends SqlFunction {
   public SysUtcDateTimeFunction() {
      // No arguments are accepted; 93 is passed as the result type code.
      super("SYSUTCDATETIME", 93, 0, 0);
   }

   @Override
   public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
      // Checks the argument list before the current time is taken.
      this.checkArguments(args);
      return UtcClock.getInstance().now();
   }
}
