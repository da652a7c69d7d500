/*
 * Represents one message in two forms: raw entries that parse decodes into tagged sections, and a
 * byte form that getBytes serializes from those sections and caches. parse joins every entry's
 * data and fills the header, parameters, metadata, body, columns, trailer and extension fields by
 * tag. The trailer's type sets flagBits. read streams the cached bytes and moves offset forward.
 * setLabel checks state, which blocks editing when it is 1 or 2.
 */
package ValnoNia;

import java.util.Vector;

public class GatewayMessage extends MessageBase
{
    private String name;
    /**
     * Cache of the serialized sections. It stays null until getBytes is called and is cleared by
     * parse and copyFrom.
     */
    private byte bytes[];
    /**
     * Read position into bytes, advanced by read and reset to 0 whenever bytes is cleared.
     */
    private int offset;
    private MessageOwner owner;
    private MessageDescriptor descriptor;
    private MessageReference reference;
    private int limit;
    /**
     * Raw parts in arrival order; parse concatenates their data before decoding.
     */
    private Vector entries;
    private MessageHeader header;
    private TaggedValue parameters;
    private TaggedValue metadata;
    private MessageBody body;
    private PaddedTagBlock columns;
    private TaggedValue trailer;
    private TaggedValue extension;
    private boolean finished;
    private long timestamp;
    /**
     * Code derived from the trailer's type by typeCode; serialize keeps the body's summary and
     * detail only when this is 16.
     */
    private int flagBits;
    private boolean enabled;
    private int state;

    public GatewayMessage()
    {
        bytes = null;
        offset = 0;
        owner = null;
        descriptor = null;
        reference = null;
        limit = 0;
        entries = new Vector();
        header = null;
        parameters = null;
        metadata = null;
        body = null;
        columns = null;
        trailer = null;
        extension = null;
        finished = false;
        timestamp = 0L;
        flagBits = 0;
        enabled = true;
        state = 0;
        reset();
    }

    public int getFlagBits()
    {
        return flagBits;
    }

    public MessageDescriptor getDescriptor()
    {
        return descriptor;
    }

    public MessageReference getReference()
    {
        return reference;
    }

    public void setOwner(MessageOwner owner)
    {
        this.owner = owner;
    }

    public void setDescriptor(MessageDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    public void setReference(MessageReference reference)
    {
        this.reference = reference;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public MessagePart getEntry(int index)
    {
        return (MessagePart)entries.get(index);
    }

    public void addEntry(MessagePart entry)
    {
        entries.add(entry);
    }

    public int entryCount()
    {
        return entries.size();
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * A message without an owner counts as valid; otherwise the owner's active flag decides.
     */
    public boolean isValid()
    {
        return owner != null ? owner.isActive() : true;
    }

    public void copyFrom(GatewayMessage source)
    {
        name = source.name;
        // Sections the source lacks do not stay from this message, and the cached bytes are made again.
        bytes = null;
        offset = 0;
        header = null;
        body = null;
        columns = null;
        trailer = null;
        metadata = source.metadata != null ? source.metadata.copy() : null;
        extension = source.extension != null ? source.extension.copy() : null;
        if (source.header != null)
        {
            header = new MessageHeader();
            header.copyFrom(source.header);
        }
        if (source.body != null)
        {
            body = new MessageBody();
            body.copyFrom(source.body);
        }
        if (source.columns != null)
        {
            columns = new PaddedTagBlock();
            columns.copyFrom(source.columns);
        }
        if (source.trailer != null)
            trailer = source.trailer.copy();
        enabled = source.enabled;
        // Owner, descriptor, reference and the entries vector are shared with source, not copied,
        // so an entry added to either message shows in both. parameters and state keep this
        // message's values.
        owner = source.owner;
        descriptor = source.descriptor;
        reference = source.reference;
        limit = source.limit;
        entries = source.entries;
        finished = source.finished;
        timestamp = source.timestamp;
        flagBits = source.flagBits;
        enabled = source.enabled;
    }

    public void reset()
    {
        header = null;
        parameters = null;
        metadata = null;
        body = null;
        columns = null;
        trailer = null;
        extension = null;
        name = "";
        bytes = null;
        offset = 0;
        descriptor = null;
        reference = null;
        limit = 0;
        entries = new Vector();
        finished = false;
        timestamp = 0L;
        flagBits = 0;
        enabled = true;
        state = 0;
        owner = null;
    }

    public String getLabel()
    {
        return body != null ? body.getLabel() : "";
    }

    public String getSummary()
    {
        return body != null ? body.getSummary() : "";
    }

    /**
     * The body's description depends on whether the owner is still active.
     */
    public String getDescription()
    {
        return body != null ? body.getDescription(isValid()) : "";
    }

    /**
     * Writes the sections in a fixed order: header, metadata, body, columns, trailer, extension.
     * The parameters section is not written.
     */
    private byte[] serialize()
    {
        DataBuffer writer = new DataBuffer();
        if (header != null)
            writer.write(header.toBytes());
        if (metadata != null)
            writer.write(metadata.toBytes());
        if (body != null)
        {
            // This clears summary and detail on the body this message holds, not only in the
            // output, unless the trailer type mapped to 16 (types 160 or 176).
            if (flagBits != 16)
            {
                body.setSummary(null);
                body.setDetail(null);
            }
            writer.write(body.toBytes());
        }
        if (columns != null)
            writer.write(columns.toBytes());
        if (trailer != null)
            writer.write(trailer.toBytes());
        if (extension != null)
            writer.write(extension.toBytes());
        return writer.toByteArray();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getOffset()
    {
        return offset;
    }

    public byte[] getBytes()
    {
        // The result is computed once; setLabel does not clear it, so later edits are not seen
        // until parse or copyFrom resets the cache.
        if (bytes == null)
            bytes = serialize();
        return bytes;
    }

    public long length()
    {
        return getBytes().length;
    }

    /**
     * Serializes as a side effect on first use, because length goes through getBytes.
     */
    public long remaining()
    {
        return length() - offset;
    }

    /**
     * Copies at most maxCount bytes into buffer from its start and moves the offset on; returns
     * -1 once everything is read.
     */
    public int read(byte buffer[], int maxCount)
    {
        if (remaining() <= 0L)
            return -1;
        // Example: with 10 bytes left and maxCount = 4, this copies 4; with 3 left, it copies 3.
        int count = (int)(remaining() <= maxCount ? remaining() : maxCount);
        // bytes is non-null here because remaining has already gone through getBytes.
        System.arraycopy(bytes, offset, buffer, 0, count);
        offset += count;
        return count;
    }

    public void setLabel(String label)
    {
        checkEditable();
        if (body == null)
            body = new MessageBody();
        body.setLabel(label);
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * Decodes all entries into sections and clears the byte cache so the next getBytes
     * reserializes. A section missing from the data keeps its earlier value, and a repeated tag
     * overwrites the earlier one.
     */
    public void parse()
    {
        bytes = null;
        offset = 0;
        DataBuffer buffer = new DataBuffer();
        for (int cnt = 0; cnt < entryCount(); cnt++)
            buffer.write(getEntry(cnt).getData());
            
        buffer.rewind();
        
        while (buffer.available() > 0)
        {
            TaggedValue field = new TaggedValue();
            field.read(buffer);
            long type = field.getTag().getLong();
            if (type == 112L)
            {
                header = new MessageHeader();
                header.copyFrom(field);
                continue;
            }
            if (type == 113L)
            {
                parameters = field;
                continue;
            }
            if (type == 114L)
            {
                metadata = field;
                continue;
            }
            if (type == 115L)
            {
                body = new MessageBody();
                body.copyFrom(field);
                continue;
            }
            if (type == 116L)
            {
                columns = new PaddedTagBlock();
                columns.copyFrom(field);
                continue;
            }
            // Any of the three tags 117, 118 and 119 lands in the single trailer slot, and its
            // type also sets flagBits.
            if (type == 119L || type == 117L || type == 118L)
            {
                trailer = field;
                flagBits = typeCode(field);
                continue;
            }
            // Any other tag stops parsing with error 601; sections read before it stay set.
            if (type == 120L)
                extension = field;
            else
                throw new GatewayException(601, "Malformed data.");
        }
    }

    /**
     * Maps a value type to a code from 0 to 19; unlisted types give 19. For example, type 176
     * gives 16, which makes serialize keep the body summary.
     */
    private int typeCode(TaggedValue value)
    {
        switch (value.getType())
        {
        default:
            return 19;

        case 64:
            return 0;

        case 96:
            return 3;

        case 97:
            return 7;

        case 65:
        case 66:
        case 86:
            return 1;

        case 67:
        case 82:
        case 112:
            return 4;

        case 80:
            return 2;

        case 81:
            return 6;

        case 68:
        case 83:
        case 128:
            return 5;

        case 113:
        case 84:
            return 8;

        case 85:
        case 129:
            return 9;

        case 114:
            return 10;

        case 130:
            return 11;

        case 132:
        case 116:
        case 148:
            return 12;

        case 115:
            return 13;

        case 131:
            return 14;

        case 152:
            return 15;

        case 160:
        case 176:
            return 16;

        case 161:
        case 177:
            return 17;

        case 163:
        case 179:
            return 18;
        }
    }

    /**
     * Reads columns as name/value pairs: even indexes are names, and odd indexes are values turned
     * into text by the first matching type test. For example, a name "id" with an int 7 gives
     * {"id", "7"}, and a null value gives "(null)".
     */
    public String[] getParameters()
    {
        if (columns == null)
            return new String[0];

        String result[] = new String[columns.size()];
        for (int cnt = 0; cnt < columns.size(); cnt += 2)
        {
            result[cnt] = columns.get(cnt).getString();

            TaggedValue value = columns.get(cnt + 1);
            if (value.isNull())
                result[cnt + 1] = "(null)";
            else if (value.isBoolean())
                result[cnt + 1] = value.getBoolean() + "";
            else if (value.isByte())
                result[cnt + 1] = value.getByte() + "";
            else if (value.isShort())
                result[cnt + 1] = value.getShort() + "";
            else if (value.isInt())
                result[cnt + 1] = value.getInt() + "";
            else if (value.isLong())
                result[cnt + 1] = value.getLong() + "";
            else if (value.isFloat())
                result[cnt + 1] = value.getFloat() + "";
            else if (value.isDouble())
                result[cnt + 1] = value.getDouble() + "";
            else if (value.isDecimal())
                result[cnt + 1] = value.getDecimal() + "";
            else if (value.isDate())
                result[cnt + 1] = value.getDate() + "";
            else if (value.isTimestamp())
                result[cnt + 1] = value.getTimestamp() + "";
            else
                try
                {
                    // If a value of another type cannot be read as a string, the exception message
                    // is stored in its place.
                    result[cnt + 1] = columns.get(cnt + 1).getString();
                } catch (GatewayException exception)
                {
                    result[cnt + 1] = exception.getMessage();
                }
        }

        return result;
    }

    /**
     * State 1 and state 2 reject edits with code 605; every other state allows them.
     */
    private void checkEditable()
    {
        if (state == 1)
            throw new GatewayException(605, "Outgoing messages cannot be edited.");
        if (state == 2)
            throw new GatewayException(605, "Incoming messages cannot be edited.");
        else
            return;
    }
}
