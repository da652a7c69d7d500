package ValnoNia;

/**
 * The kinds of column transform run on the expressions of a statement.
 */
public enum ColumnTransformKind
{
    /**
     * The only kind. Each ColumnVisitor holds it in a final field.
     */
    ConstantColumn
}
