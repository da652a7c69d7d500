package ValnoNia;

/**
 * One raw part of a message; a message joins the data of its parts before it parses them.
 */
public class MessagePart
{
    private final byte data[];

    public MessagePart(byte data[])
    {
        this.data = data;
    }

    public byte[] getData()
    {
        return data;
    }
}
