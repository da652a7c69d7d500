/*
 * Statement node for adding a constraint. It records the constraint definition and the target
 * table under statement type ADD_CONSTRAINT.
 */
package ValnoNia;

public final class AddConstraintStatement extends SqlStatement {
   private final TableReference table;
   private final ConstraintDefinition constraint;

   public AddConstraintStatement(TableReference table, ConstraintDefinition constraint) {
      super(StatementType.ADD_CONSTRAINT);
      this.table = table;
      this.constraint = constraint;
   }

   public AddConstraintStatement(ConstraintDefinition constraint) {
      // Leaves the table null, so getTable returns null for statements built this way.
      this(null, constraint);
   }

   public ConstraintDefinition getConstraint() {
      return this.constraint;
   }

   public TableReference getTable() {
      return this.table;
   }
}
