package ValnoNia;

public class SysUtcDateTimeFunction extends dib {
   public SysUtcDateTimeFunction() {
      // No arguments are accepted; 93 is passed as the result type code.
      super("SYSUTCDATETIME", 93, 0, 0);
   }

   @Override
   public Object a(qnb context, Object[] args) throws Exception {
      // Checks the argument list before the current time is taken.
      this.b(args);
      return jdf.a().d();
   }
}
