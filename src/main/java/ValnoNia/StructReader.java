package ValnoNia;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads what StructWriter writes: structs and lists are a 4-byte length and a body, strings (UTF-8) and
 * byte arrays a 4-byte length and the data. Ending a struct skips the fields not read.
 */
class StructReader
{
    private final ByteBuffer input;
    /**
     * Absolute end positions of the open structs and lists; the top is the innermost.
     */
    private final Deque<Integer> ends = new ArrayDeque<Integer>();

    public StructReader(byte data[])
    {
        input = ByteBuffer.wrap(data);
    }

    public void beginStruct()
    {
        begin();
    }

    /**
     * The version does not change the layout.
     */
    public void beginStruct(int version)
    {
        begin();
    }

    public void beginList()
    {
        begin();
    }

    public boolean hasMore()
    {
        // Outside any struct the end of the whole buffer bounds reading.
        return input.position() < (ends.isEmpty() ? input.limit() : ends.peek());
    }

    public String readString()
    {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    public byte[] readBytes()
    {
        byte result[] = new byte[input.getInt()];
        input.get(result);
        return result;
    }

    public void endList()
    {
        // Jumps to the end recorded by begin, skipping items not read; with nothing open, pop
        // throws.
        input.position(ends.pop());
    }

    public void endStruct()
    {
        // Any fields not read are skipped by moving to the recorded end.
        input.position(ends.pop());
    }

    private void begin()
    {
        // The length counts the body only: a length 10 read at position 4 leaves the position at
        // 8, so the body ends at 18.
        int length = input.getInt();
        ends.push(input.position() + length);
    }
}
