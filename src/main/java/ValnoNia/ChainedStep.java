package ValnoNia;

import java.util.List;

/**
 * One link in a chain of steps; a failing step is recorded and, unless ChainStopCheck stops the chain, the
 * next step still runs.
 */
public abstract class ChainedStep implements StatementRewriteStep {
   protected final ChainedStep next;
   protected final List<Exception> errors;

   protected ChainedStep(ChainedStep next, List<Exception> errors) {
      this.next = next;
      this.errors = errors;
   }

   @Override
   public abstract void execute(SqlStatement statement, SqlContext context, RewriteData data) throws Exception;

   public void executeSafely(SqlStatement statement, SqlContext context, RewriteData data) {
      Exception failure = null;

      try {
         this.execute(statement, context, data);
      } catch (Exception e) {
         failure = e;
         if (this.errors != null) {
            // With a null error list, failures are not collected but the chain still continues.
            this.errors.add(e);
         }
      } finally {
         // the next step still runs unless the failure is one that stops the chain
         if (this.next != null && !ChainStopCheck.stopsChain(failure)) {
            this.next.executeSafely(statement, context, data);
         }

      }

   }
}
