/*
 * Builds the encoding in a ByteArrayOutputStream. Each begin pushes the current stream and starts
 * a fresh one for the body, and the matching end pops it back and writes the finished body into it
 * as a length-prefixed block, so begin and end calls must pair and nest.
 */
package ValnoNia;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes structs, lists, strings and byte arrays in the layout StructReader reads; null is written as empty.
 */
class StructWriter
{
    private ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Deque<ByteArrayOutputStream> outer = new ArrayDeque<ByteArrayOutputStream>();

    public void beginStruct()
    {
        begin();
    }

    public void beginList()
    {
        begin();
    }

    public void writeString(String s)
    {
        writeBytes(s != null ? s.getBytes(StandardCharsets.UTF_8) : null);
    }

    public void writeBytes(byte data[])
    {
        if (data == null)
            data = Constants.EMPTY_BYTES;
        int length = data.length;
        // The length goes out big-endian, and write(int) keeps only the low 8 bits, so a length of
        // 300 writes 0, 0, 1, 44.
        output.write(length >>> 24);
        output.write(length >>> 16);
        output.write(length >>> 8);
        output.write(length);
        output.write(data, 0, length);
    }

    public void endList()
    {
        end();
    }

    public void endStruct()
    {
        end();
    }

    private void begin()
    {
        outer.push(output);
        output = new ByteArrayOutputStream();
    }

    private void end()
    {
        byte body[] = output.toByteArray();
        output = outer.pop();
        writeBytes(body);
    }
}
