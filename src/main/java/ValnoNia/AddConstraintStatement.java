package ValnoNia;

/**
 * Statement adding a constraint; the table is null when it was built from the constraint alone.
 */
public final class AddConstraintStatement extends smb {
   private final stb table;
   private final lub constraint;

   public AddConstraintStatement(stb table, lub constraint) {
      super(oqb.ADD_CONSTRAINT);
      this.table = table;
      this.constraint = constraint;
   }

   public AddConstraintStatement(lub constraint) {
      this((stb)null, constraint);
   }

   public lub getConstraint() {
      return this.constraint;
   }

   public stb getTable() {
      return this.table;
   }
}
