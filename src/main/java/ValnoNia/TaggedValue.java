/*
 * Decodes and encodes one AMQP 1.0 value: a format code in flags plus either content bytes
 * (fixed-width, binary, string, symbol) or child values (list, map, array), with an optional
 * descriptor held as another TaggedValue. read takes the constructor, and readBody uses it to
 * decide how many bytes or items follow, recursing for items. toByteArray reverses this through
 * writeBody, content and itemBytes, widening a short-form code to its long form when a size passes
 * 255. The is and get methods test and convert by format code.
 */
package ValnoNia;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Vector;

/**
 * One AMQP 1.0 value: its format code, its content or items and, if described, its descriptor.
 */
class TaggedValue
{
    // Format codes this codec reads; the high nibble gives the width of the content.
    private static final int[] CODES = { 0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55,
        0x56, 0x60, 0x61, 0x70, 0x71, 0x72, 0x73, 0x74, 0x80, 0x81, 0x82, 0x83, 0x84, 0x94, 0x98, 0xA0, 0xA1, 0xA3,
        0xB0, 0xB1, 0xB3, 0xC0, 0xC1, 0xD0, 0xD1, 0xE0, 0xF0 };

    /**
     * Descriptor of a described value, or null; it is encoded before the format code as 0x00
     * followed by its own encoding.
     */
    private TaggedValue tag;
    /**
     * The format code; its high nibble decides whether data or items carry the content, and 0x40
     * is the null value.
     */
    private int flags;
    private byte data[];
    private Vector<TaggedValue> items;
    /**
     * For arrays, the single element constructor code, which every element body is read and
     * written with.
     */
    private int elementType;
    private TaggedValue elementTag;

    public TaggedValue()
    {
        tag = null;
        flags = 0x40;
        data = Constants.EMPTY_BYTES;
        items = new Vector<TaggedValue>();
        elementType = 0x40;
        elementTag = null;
    }

    /**
     * Reads one value, with its descriptor if it is described (0x00, descriptor, value).
     */
    public void read(DataBuffer buffer)
    {
        int code = buffer.read();
        // 0x00 starts a described value: the descriptor is a full value of its own, and the real
        // format code follows it.
        if (code == 0x00)
        {
            tag = new TaggedValue();
            tag.read(buffer);
            code = buffer.read();
        }
        flags = checkCode(code);
        readBody(buffer, code);
    }

    private static int checkCode(int code)
    {
        for (int known : CODES)
            if (known == code)
                return code;
        throw malformed();
    }

    private static GatewayException malformed()
    {
        return new GatewayException(601, "Malformed data.");
    }

    private void readBody(DataBuffer buffer, int code)
    {
        int high = code >> 4;
        items = new Vector<TaggedValue>();
        if (high <= 0x9)
        {
            // Fixed widths: high nibble 4 has no content and 5 to 9 give 1, 2, 4, 8 and 16 bytes,
            // so 0x71 (high 7) reads 1 << 2 = 4 bytes.
            data = buffer.read(high == 0x4 ? 0 : 1 << (high - 0x5));
            return;
        }
        // Odd high nibbles (B, D, F) are the long forms with 4-byte sizes and counts; even ones
        // (A, C, E) use one byte.
        boolean wide = (high & 1) == 1;
        int length = readSize(buffer, wide);
        if (high <= 0xB)
        {
            data = buffer.read(length);
            return;
        }
        data = Constants.EMPTY_BYTES;
        // The size covers the count and all items, so these are parsed from a separate buffer
        // holding just those bytes, which leaves the outer buffer after the whole value.
        DataBuffer content = new DataBuffer();
        content.write(buffer.read(length));
        content.rewind();
        int count = readSize(content, wide);
        if (high <= 0xD)
        {
            // List and map items are each full values with their own constructors; the items of a
            // map are its keys and values in turn.
            for (int cnt = 0; cnt < count; cnt++)
            {
                TaggedValue item = new TaggedValue();
                item.read(content);
                items.add(item);
            }
            return;
        }
        // An array has one constructor, then the bodies of all its elements.
        int element = content.read();
        if (element == 0x00)
        {
            elementTag = new TaggedValue();
            elementTag.read(content);
            element = content.read();
        }
        elementType = checkCode(element);
        for (int cnt = 0; cnt < count; cnt++)
        {
            TaggedValue item = new TaggedValue();
            item.tag = elementTag;
            // Elements carry no constructor of their own, so each gets the array's code and
            // descriptor before its body is read.
            item.flags = element;
            item.readBody(content, element);
            items.add(item);
        }
    }

    private static int readSize(DataBuffer buffer, boolean wide)
    {
        if (!wide)
            return buffer.read();
        int result = 0;
        for (int cnt = 0; cnt < 4; cnt++)
            result = (result << 8) | buffer.read();
        return result;
    }

    private static void writeSize(DataBuffer buffer, int size, boolean wide)
    {
        if (wide)
            buffer.write(new byte[] { (byte)(size >>> 24), (byte)(size >>> 16), (byte)(size >>> 8), (byte)size });
        else
            buffer.write(new byte[] { (byte)size });
    }

    private static boolean isShortForm(int code)
    {
        // Only the one-byte-size forms A, C and E have a long counterpart, which is reached by
        // setting bit 0x10.
        int high = code >> 4;
        return high == 0xA || high == 0xC || high == 0xE;
    }

    /**
     * The bytes the size of the value counts in the encoding code: the data, or the count and the items.
     */
    private byte[] content(int code)
    {
        int high = code >> 4;
        // Fixed and variable-width values count only their data; compounds also count the item
        // count, in the width the code implies.
        if (high <= 0xB)
            return data;
        DataBuffer buffer = new DataBuffer();
        writeSize(buffer, items.size(), (high & 1) == 1);
        buffer.write(itemBytes());
        return buffer.toByteArray();
    }

    /**
     * The encoded items of a list or map, or the constructor and elements of an array.
     */
    private byte[] itemBytes()
    {
        DataBuffer buffer = new DataBuffer();
        if (flags >> 4 <= 0xD)
        {
            for (TaggedValue item : items)
                buffer.write(item.toByteArray());
            return buffer.toByteArray();
        }
        // All elements share one constructor, so one long element makes every element long.
        int element = elementType;
        for (TaggedValue item : items)
            if (isShortForm(element) && item.content(element).length > 255)
                element |= 0x10;
        if (elementTag != null)
        {
            buffer.write(new byte[] { 0x00 });
            buffer.write(elementTag.toByteArray());
        }
        buffer.write(new byte[] { (byte)element });
        for (TaggedValue item : items)
            item.writeBody(buffer, element);
        return buffer.toByteArray();
    }

    private int writeBody(DataBuffer buffer, int code)
    {
        byte content[] = content(code);
        // The long form is used when the content or the item count overflows a byte, and the
        // content is rebuilt because the count itself widens to 4 bytes; a 300-byte string under
        // 0xA1 is written as 0xB1 with a 4-byte size.
        if (isShortForm(code) && (content.length > 255 || items.size() > 255))
        {
            code |= 0x10;
            content = content(code);
        }
        if (code >> 4 >= 0xA)
            writeSize(buffer, content.length, ((code >> 4) & 1) == 1);
        buffer.write(content);
        return code;
    }

    /**
     * Encodes the value with its descriptor; a size too large for the short form switches to the long one.
     */
    public byte[] toByteArray()
    {
        DataBuffer buffer = new DataBuffer();
        if (tag != null)
        {
            buffer.write(new byte[] { 0x00 });
            buffer.write(tag.toByteArray());
        }
        DataBuffer body = new DataBuffer();
        // writeBody returns the possibly widened code, so the body is built first and the code
        // byte is written from its result; flags itself stays unchanged.
        int code = writeBody(body, flags);
        buffer.write(new byte[] { (byte)code });
        buffer.write(body.toByteArray());
        return buffer.toByteArray();
    }

    public byte[] toBytes()
    {
        return toByteArray();
    }

    /**
     * The data, or the encoded items without their count.
     */
    public byte[] getValue()
    {
        return flags >> 4 <= 0xB ? data : itemBytes();
    }

    public TaggedValue copy()
    {
        TaggedValue result = new TaggedValue();
        result.copyFrom(this);
        return result;
    }

    public void copyFrom(TaggedValue source)
    {
        // Descriptors and items are deep-copied, while the data array is shared with the source.
        tag = source.tag != null ? source.tag.copy() : null;
        flags = source.flags;
        data = source.data;
        items = new Vector<TaggedValue>();
        for (TaggedValue item : source.items)
            items.add(item.copy());
        elementType = source.elementType;
        elementTag = source.elementTag != null ? source.elementTag.copy() : null;
    }

    /**
     * The descriptor; a value that is not described gives a null value.
     */
    public TaggedValue getTag()
    {
        return tag != null ? tag : new TaggedValue();
    }

    public void setTag(TaggedValue tag)
    {
        this.tag = tag;
    }

    public int getType()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    /**
     * A ulong, as descriptors are written.
     */
    public TaggedValue encodeLong(long value)
    {
        TaggedValue result = new TaggedValue();
        // Values 0 to 255 fit smallulong 0x53 in one byte; any other value, negatives included,
        // takes the 8-byte ulong 0x80 with the long's big-endian bytes, so 300 becomes 00 00 00 00
        // 00 00 01 2C.
        boolean small = value >= 0 && value < 256;
        result.flags = small ? 0x53 : 0x80;
        result.data = small ? new byte[] { (byte)value } : ByteBuffer.allocate(8).putLong(value).array();
        return result;
    }

    /**
     * A string (0xA1) or symbol (0xA3); null gives a null value.
     */
    public TaggedValue encodeText(String value, int code)
    {
        TaggedValue result = new TaggedValue();
        if (value == null)
            return result;
        result.flags = code;
        result.data = value.getBytes(code == 0xA3 ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8);
        return result;
    }

    public int size()
    {
        return items.size();
    }

    public TaggedValue get(int index)
    {
        return items.get(index);
    }

    /**
     * Sets an item of a list, adding null items before it as needed; a null past the end adds nothing.
     */
    public void set(int index, TaggedValue value)
    {
        if (index >= items.size() && value.isNull())
            return;
        // An empty list 0x45 has no room for items, so it becomes list8 0xC0 before any are added,
        // and writing can widen it further.
        if (flags == 0x45)
            flags = 0xC0;
        // Pads with null values: setting index 2 on an empty list adds three nulls and then
        // replaces the last one.
        while (items.size() <= index)
            items.add(new TaggedValue());
        items.set(index, value);
    }

    public boolean isNull()
    {
        return flags == 0x40;
    }

    public boolean isBoolean()
    {
        return flags == 0x41 || flags == 0x42 || flags == 0x56;
    }

    public boolean getBoolean()
    {
        // 0x41 is true and 0x42 false with no data; 0x56 reads its one byte, and any non-zero byte
        // is true.
        return flags == 0x41 || (flags == 0x56 && data[0] != 0);
    }

    public boolean isByte()
    {
        return flags == 0x51;
    }

    public byte getByte()
    {
        return (byte)getLong();
    }

    public boolean isShort()
    {
        return flags == 0x61 || flags == 0x50;
    }

    public short getShort()
    {
        return (short)getLong();
    }

    public boolean isInt()
    {
        return flags == 0x71 || flags == 0x54 || flags == 0x60;
    }

    public int getInt()
    {
        return (int)getLong();
    }

    /**
     * Longs, and the unsigned ints and ulongs (a ulong above the long range reads negative).
     */
    public boolean isLong()
    {
        return flags == 0x81 || flags == 0x55 || flags == 0x70 || flags == 0x52 || flags == 0x43 || flags == 0x80
            || flags == 0x53 || flags == 0x44;
    }

    public long getLong()
    {
        if (!isByte() && !isShort() && !isInt() && !isLong() && !isTimestamp())
            throw malformed();
        long result = bits();
        // The unsigned codes are those whose low nibble is 0, plus 0x52 and 0x53; the rest are
        // sign-extended. Eight-byte values need no adjustment, since bits already yields their
        // two's complement. A byte 0x51 holding FF gives 255 - 256 = -1, while a ubyte 0x50
        // holding FF stays 255.
        boolean signed = (flags & 0x0F) != 0 && flags != 0x52 && flags != 0x53;
        if (signed && data.length > 0 && data.length < 8 && data[0] < 0)
            result -= 1L << (8 * data.length);
        return result;
    }

    private long bits()
    {
        long result = 0L;
        for (byte b : data)
            result = (result << 8) | (b & 0xFF);
        return result;
    }

    public boolean isFloat()
    {
        return flags == 0x72;
    }

    public float getFloat()
    {
        return Float.intBitsToFloat((int)bits());
    }

    public boolean isDouble()
    {
        return flags == 0x82;
    }

    public double getDouble()
    {
        return Double.longBitsToDouble(bits());
    }

    public boolean isDecimal()
    {
        return flags == 0x74 || flags == 0x84 || flags == 0x94;
    }

    /**
     * decimal32/64/128 in the binary integer decimal encoding of IEEE 754-2008.
     */
    public BigDecimal getDecimal()
    {
        int width = data.length * 8;
        // The three widths use 8, 10 or 14 exponent bits, with biases 101, 398 and 6176.
        int exponentBits = width == 32 ? 8 : width == 64 ? 10 : 14;
        int bias = width == 32 ? 101 : width == 64 ? 398 : 6176;
        BigInteger raw = new BigInteger(1, data);
        int low = width - 1 - exponentBits;
        BigInteger implicit = BigInteger.ZERO;
        // When the two bits after the sign are 11, the exponent starts two bits lower and the
        // coefficient gains an implicit 100 prefix, so decimal32 keeps 21 stored bits and adds 1
        // << 23.
        if (raw.testBit(width - 2) && raw.testBit(width - 3))
        {
            // Infinity and NaN have no decimal value.
            if (raw.testBit(width - 4) && raw.testBit(width - 5))
                throw malformed();
            low -= 2;
            implicit = BigInteger.ONE.shiftLeft(low + 2);
        }
        int exponent = raw.shiftRight(low).intValue() & ((1 << exponentBits) - 1);
        BigInteger coefficient = raw.and(BigInteger.ONE.shiftLeft(low).subtract(BigInteger.ONE)).or(implicit);
        // The value is the coefficient times 10 to the power (exponent - bias), hence the scale
        // bias - exponent; decimal32 with exponent field 99 and coefficient 5 gives scale 2, that
        // is 0.05.
        BigDecimal result = new BigDecimal(coefficient, bias - exponent);
        return raw.testBit(width - 1) ? result.negate() : result;
    }

    /**
     * AMQP has no date type apart from the timestamp.
     */
    public boolean isDate()
    {
        return false;
    }

    public Date getDate()
    {
        return getTimestamp();
    }

    public boolean isTimestamp()
    {
        return flags == 0x83;
    }

    public Date getTimestamp()
    {
        // The content is a signed 64-bit count of milliseconds since the Unix epoch, which Date
        // takes as it is.
        return new Date(getLong());
    }

    /**
     * Strings, symbols and chars as text; other values raise error 601.
     */
    public String getString()
    {
        if (flags == 0xA1 || flags == 0xB1)
            return new String(data, StandardCharsets.UTF_8);
        if (flags == 0xA3 || flags == 0xB3)
            return new String(data, StandardCharsets.US_ASCII);
        // A char (0x73) is one UTF-32 code point in four bytes, which becomes one or two Java
        // chars.
        if (flags == 0x73)
            return new String(Character.toChars((int)bits()));
        throw new GatewayException(601, "Value is not text.");
    }
}
