package ValnoNia;

/**
 * The value of a descriptor's slot 2, wrapped from the raw slot the way Element.wrap does it.
 */
class rl extends FieldContainer
{
    public static rl a(Object value)
    {
        return value instanceof rl ? (rl)value : null;
    }
}
