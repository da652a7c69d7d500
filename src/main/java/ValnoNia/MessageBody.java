package ValnoNia;

/**
 * The properties section of a message, a list described by 115: the label is its subject, the summary its
 * content type and the detail its content encoding.
 */
class MessageBody extends TaggedValue
{
    public MessageBody()
    {
        setTag(encodeLong(115L));
        setFlags(0xC0);
    }

    private String text(int index)
    {
        return index < size() && !get(index).isNull() ? get(index).getString() : "";
    }

    public String getLabel()
    {
        return text(3);
    }

    public String getSummary()
    {
        return text(6);
    }

    /**
     * The detail, shown only for a valid message.
     */
    public String getDescription(boolean valid)
    {
        return valid ? text(7) : "";
    }

    public void setLabel(String label)
    {
        set(3, encodeText(label, 0xA1));
    }

    public void setSummary(String summary)
    {
        set(6, encodeText(summary, 0xA3));
    }

    public void setDetail(String detail)
    {
        set(7, encodeText(detail, 0xA3));
    }
}
