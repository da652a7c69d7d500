package ValnoNia;

/**
 * Statement adding a constraint; the table is null when it was built from the constraint alone.
 */
public final class AddConstraintStatement extends SqlStatement {
   private final TableReference table;
   private final lub constraint;

   public AddConstraintStatement(TableReference table, lub constraint) {
      super(StatementType.ADD_CONSTRAINT);
      this.table = table;
      this.constraint = constraint;
   }

   public AddConstraintStatement(lub constraint) {
      this((TableReference)null, constraint);
   }

   public lub getConstraint() {
      return this.constraint;
   }

   public TableReference getTable() {
      return this.table;
   }
}
