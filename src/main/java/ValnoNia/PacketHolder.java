/*
 * Holds a header state and a byte payload. readFrom reads the header and then the bytes inside one
 * struct, replacing the empty default payload.
 */
package ValnoNia;

class PacketHolder
{
    public HeaderState state;
    public byte[] data;

    public PacketHolder ()
    {
        state = new HeaderState ();
        data = Constants.EMPTY_BYTES;
    }

    public void readFrom (StructReader input)
    {
        input.beginStruct ();
        state.read (input);
        data = input.readBytes ();
        input.endStruct ();
    }
}
