package ValnoNia;

import java.util.Arrays;

/**
 * A growing byte buffer: written at its end, read from a position that rewind sets back to the start.
 */
class DataBuffer
{
    private byte buffer[];
    private int count;
    private int position;

    public DataBuffer()
    {
        buffer = new byte[64];
        count = 0;
        position = 0;
    }

    public void write(byte data[])
    {
        if (count + data.length > buffer.length)
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, count + data.length));
        System.arraycopy(data, 0, buffer, count, data.length);
        count += data.length;
    }

    public void rewind()
    {
        // Only the read position resets; the written bytes stay, and writes still append at the
        // end.
        position = 0;
    }

    public int available()
    {
        return count - position;
    }

    public byte[] toByteArray()
    {
        return Arrays.copyOf(buffer, count);
    }

    /**
     * Reads one unsigned byte; reading past the end is error 601.
     */
    public int read()
    {
        return read(1)[0] & 0xFF;
    }

    public byte[] read(int length)
    {
        // A negative length, or one past the end, is error 601 and leaves the position unchanged.
        if (length < 0 || length > available())
            throw new GatewayException(601, "Malformed data.");
        byte result[] = Arrays.copyOfRange(buffer, position, position + length);
        position += length;
        return result;
    }
}
