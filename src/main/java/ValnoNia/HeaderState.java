package ValnoNia;

/**
 * The header of a packet, read as one struct whose fields nothing uses.
 */
class HeaderState
{
    public void read(StructReader reader)
    {
        reader.beginStruct();
        reader.endStruct();
    }
}
