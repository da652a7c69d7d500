package ValnoNia;

/**
 * One BER-TLV of an expected constructed tag: its tag and its content bytes.
 */
class ConstructedValue
{
    public int tag;
    public byte content[] = Constants.EMPTY_BYTES;

    public void decode(ByteReader reader, int expectedTag)
    {
        tag = reader.readByte();
        // A wrong tag is error 220, raised before any length is read.
        if (tag != expectedTag)
            throw new ComponentException(220, "Unexpected BER tag " + tag + ".");
        content = reader.readBytes(reader.readLength());
    }
}
