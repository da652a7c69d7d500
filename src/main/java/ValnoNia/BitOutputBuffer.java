/*
 * Packs bit fields, least significant bit first, into a byte array that grows as needed, and hands
 * the packed bytes out in chunks. writeBits writes two bytes each time 16 bits are pending.
 * flushBits writes whatever bits are left over. readBytes copies out the bytes written since the
 * last full drain.
 */
package ValnoNia;

public class BitOutputBuffer
{
    protected byte[] buffer = new byte[33068];
    int readPos, writePos;
    int bitBuffer, bitCount;
    int limit = 33048;

    public void reset ()
    {
        readPos = writePos = bitBuffer = bitCount = 0;
    }

    public void grow ()
    {
        byte[] temp = new byte[buffer.length * 2];
        System.arraycopy (buffer, 0, temp, 0, buffer.length);
        buffer = temp;
        limit = buffer.length - 20;
    }

    public void flushBits ()
    {
        if (writePos == buffer.length)
            grow ();
        if (bitCount > 0)
            buffer[writePos++] = (byte) bitBuffer;
        if (bitCount > 8)
            buffer[writePos++] = (byte) (bitBuffer >> 8);
        bitBuffer = bitCount = 0;
    }

    public void writeBits (int bits, int count)
    {
        // Any bits of the value above count must be zero, because they are ORed in without a mask.
        // Example: writeBits(5,3) then writeBits(0x1FFF,13) gives 0xFFFD, which is written as 0xFD
        // and then 0xFF.
        bitBuffer |= bits << bitCount;
        bitCount += count;
        if (bitCount >= 16)
        {
            // limit stays 20 below the array length, so the two bytes written after this check
            // always fit.
            if (writePos > limit)
                grow ();
            buffer[writePos++] = (byte) bitBuffer;
            buffer[writePos++] = (byte) (bitBuffer >> 8);
            bitBuffer >>>= 16;
            bitCount -= 16;
        }
    }

    public boolean isEmpty ()
    {
        return writePos == 0;
    }

    public int readBytes (byte[] target, int offset, int count)
    {
        if (bitCount >= 8)
        {
            buffer[writePos++] = (byte) bitBuffer;
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        int read = Math.min (count, writePos - readPos);
        System.arraycopy (buffer, readPos, target, offset, read);
        // When everything written has been read, both positions go back to 0 so the array is
        // reused.
        if ((readPos += read) == writePos)
            writePos = readPos = 0;
        return read;
    }
}
