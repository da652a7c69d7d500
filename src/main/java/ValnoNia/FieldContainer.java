package ValnoNia;

import java.util.Vector;

/**
 * A described list of slots: a descriptor code, a type code and the slot values in order.
 */
class FieldContainer
{
    private Object storage;
    private int typeCode;
    private Vector<Object> elements = new Vector<Object>();

    /**
     * The descriptor value for a descriptor code.
     */
    public Object allocate(long code)
    {
        return Long.valueOf(code);
    }

    public void setStorage(Object storage)
    {
        this.storage = storage;
    }

    public void setTypeCode(int typeCode)
    {
        this.typeCode = typeCode;
    }

    /**
     * Sets a slot, adding empty slots before it as needed.
     */
    public void setElement(Object value, int slot)
    {
        // setSize pads with nulls: setting slot 3 on an empty list gives size 4, with slots 0 to 2
        // null.
        if (elements.size() <= slot)
            elements.setSize(slot + 1);
        elements.set(slot, value);
    }

    /**
     * A slot past the end is null.
     */
    public Object getElement(int slot)
    {
        return slot < elements.size() ? elements.get(slot) : null;
    }

    public long getLong(Object value, long dflt)
    {
        // A null value gives dflt; a value that is not a Number throws ClassCastException.
        return value != null ? ((Number)value).longValue() : dflt;
    }

    public Object encodeUint(long value)
    {
        // Keeps the low 32 bits as an unsigned value, so -1 becomes 4294967295.
        return Long.valueOf(value & 0xFFFFFFFFL);
    }

    public Object encodeBoolean(boolean value)
    {
        return Boolean.valueOf(value);
    }
}
