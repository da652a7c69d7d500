package ValnoNia;

/**
 * One BER-TLV: its tag and its value bytes.
 */
class PrimitiveValue
{
    public int tag;
    /**
     * Empty until decode runs, so value is not null beforehand.
     */
    public byte value[] = Constants.EMPTY_BYTES;

    public void decode(ByteReader reader)
    {
        // The tag is one byte. Then come a length and that many value bytes.
        tag = reader.readByte();
        value = reader.readBytes(reader.readLength());
    }
}
