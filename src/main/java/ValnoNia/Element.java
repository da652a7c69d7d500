package ValnoNia;

/**
 * A slot value that is itself a described list.
 */
class Element extends FieldContainer
{
    /**
     * The slot value as an Element, or null when it is none.
     */
    public static Element wrap(Object value)
    {
        // A null value or any other type gives null, never a cast failure.
        return value instanceof Element ? (Element)value : null;
    }
}
