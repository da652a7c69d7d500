package ValnoNia;

/**
 * The kind of a ColumnDescriptor: the value of its slot 2, wrapped from the raw slot the way
 * Element.wrap does it.
 */
class ColumnKind extends FieldContainer
{
    public static ColumnKind wrap(Object value)
    {
        // Any other value, null included, gives null instead of a cast error.
        return value instanceof ColumnKind ? (ColumnKind)value : null;
    }
}
