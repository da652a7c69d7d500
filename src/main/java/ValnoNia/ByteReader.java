package ValnoNia;

/**
 * Reads BER-TLV bytes: readTag looks at the next tag without taking it, -1 at the end.
 */
class ByteReader
{
    private final byte data[];
    private int position;

    public ByteReader(byte data[])
    {
        this.data = data;
        position = 0;
    }

    public int readTag()
    {
        // Does not advance the position.
        return position < data.length ? data[position] & 0xFF : -1;
    }

    public int readByte()
    {
        // Throws at the end of the data instead of returning -1.
        return readBytes(1)[0] & 0xFF;
    }

    /**
     * A definite length: one byte below 0x80, else 0x81 to 0x84 followed by that many bytes.
     */
    public int readLength()
    {
        int first = readByte();
        if (first < 0x80)
            return first;
        // 0x80 (indefinite length) and lengths of more than four bytes are rejected.
        if (first > 0x84 || first == 0x80)
            throw new ComponentException(220, "Invalid BER length.");
        int result = 0;
        for (int cnt = 0; cnt < (first & 0x7F); cnt++)
            result = (result << 8) | readByte();
        return result;
    }

    public byte[] readBytes(int length)
    {
        // Compared against the remaining bytes, so position + length is never computed.
        if (length < 0 || length > data.length - position)
            throw new ComponentException(220, "BER data ends too early.");
        byte result[] = new byte[length];
        System.arraycopy(data, position, result, 0, length);
        position += length;
        return result;
    }
}
