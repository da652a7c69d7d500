package ValnoNia;

/**
 * Holds one element in slot 0 of a list with descriptor code 24 and type code 192.
 */
class ValueHolder extends FieldContainer
{
    public void setValue (Element value)
    {
        setElement (value, 0);
    }

    public Element getValue ()
    {
        return Element.wrap (getElement (0));
    }

    public ValueHolder ()
    {
        setStorage (allocate (24L));
        setTypeCode (192);
    }
}
