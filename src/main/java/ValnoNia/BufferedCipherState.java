/*
 * Holds the state flag, input window and bit buffer for a processor whose subclasses read bytes
 * through readByte and emit bits into bits. Callers set the window with setInput, mark the state,
 * and drain output through updateBytes and doFinal. reset returns the state, counter and indices
 * to their starting values.
 */
package ValnoNia;

/**
 * Shared state of an encoder that reads input bytes and writes its output through a bit buffer.
 *
 */
abstract class BufferedCipherState {
    static final int UNINITIALIZED = 0;
    static final int UPDATING = 1;
    static final int FINISHED = 2;
    static final int FINALIZING = 3;

    int state;

    long processedCount;

    byte[] inputBuffer;
    int inputOffset;
    int inputLimit;

    BitOutputBuffer bits;
    byte[] dataBuffer;
    int writeIndex;
    int readIndex;

    public void reset() {
        state = UNINITIALIZED;
        processedCount = 0;
        bits.reset();
        writeIndex = 1;
        readIndex = 1;
    }

    /**
     * Exhausted only when the input window is used up and no output bits remain.
     */
    public boolean isInputExhausted() {
        return inputOffset == inputLimit && bits.isEmpty();
    }

    public boolean isFinalized() {
        return state == FINISHED && bits.isEmpty();
    }

    public boolean isInitial() {
        return state == UNINITIALIZED && bits.isEmpty();
    }

    public int updateBytes(byte[] out, int outOff, int len) {
        int res = bits.readBytes(out, outOff, len);
        processedCount += res;
        return res;
    }
    
    public int doFinal(byte[] out, int outOff, int len) {
        // terminator bits
        if (bits.bitCount > 0) {
            // A pending partial byte is followed by three zero bits, a flush, then 16 zero bits
            // and 16 one bits. Nothing is added when bitCount is 0.
            bits.writeBits(0, 3);
            bits.flushBits();

            bits.writeBits(0, 16);
            bits.writeBits(0xffff, 16);
        }

        return bits.readBytes(out, outOff, len);
    }

    public abstract int processBlock(byte[] out, int outOff, int inLen) throws CodecException;

    public void setInput(byte[] data, int off, int len) {
        this.inputBuffer = data;
        this.inputOffset = off;
        this.inputLimit = off + len;
    }

    public void markUpdating() {
        state = UPDATING;
    }

    public void markFinishing() {
        state = FINALIZING;
    }

    /**
     * Returns 0 to 255, or -1 once the window is used up.
     */
    int readByte() {
        if (inputOffset < inputLimit) {
            return (inputBuffer[inputOffset++] & 0xff);
        } else {
            return -1;
        }
    }

}
