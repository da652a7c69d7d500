package ValnoNia;

/**
 * Element with tag 116 whose flags switch from 0xC1 to 0xD1 once the value is longer than 255 bytes.
 *
 */
class PaddedTagBlock extends TaggedValue {
    public PaddedTagBlock() {
        // The constructor sets tag 116 with flags 0xC1. toByteArray recomputes the flags each time
        // it is called.
        setTag(encodeLong(116L));
        setFlags(0xC1);
    }

    @Override
    public byte[] toByteArray() {
        // Values longer than 255 bytes switch the flags to 0xD1 on every serialization, and
        // shorter values switch them back to 0xC1.
        if (this.getValue().length > 255) {
            setFlags(0xD1);
        } else {
            setFlags(0xC1);
        }
        return super.toByteArray();
    }

}
