package ValnoNia;

/**
 * Holds either a primitive or a constructed value read from a BER-TLV block
 *
 */
class ParsedValueHolder {
    /**
     * A value of primitive type
     */
    public PrimitiveValue primaryValue = null;

    /**
     * A value of constructed type (tag 0xA0)
     */
    public ConstructedValue secondaryValue = null;

    /**
     * Reading the value of appropriate BER-TLV block type into this record instance
     *
     * @param reader the reader to read the data from
     */
    public void readFrom(ByteReader reader) {
        int valueTag = reader.readTag();
        // Tag 0xA0 marks a constructed value. Any other tag is decoded as a primitive value, so
        // exactly one of the two fields is set.
        if (valueTag == 0xA0) {
            this.secondaryValue = new ConstructedValue();
            // The constructed decoder receives the tag that was already read. The primitive
            // decoder does not.
            this.secondaryValue.decode(reader, valueTag);
        } else {
            this.primaryValue = new PrimitiveValue();
            this.primaryValue.decode(reader);
        }

    }
}
