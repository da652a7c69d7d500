package ValnoNia;

/**
 * Compressor engine of DeflaterStream: takes input, produces output, finishes or flushes.
 */
abstract class CompressorEngine {
   /** Sets the next input range. */
   abstract void setInput(byte[] data, int offset, int length);

   /** True when the input is consumed and the output drained. */
   abstract boolean needsInput();

   /** Writes compressed output and returns the number of bytes written. */
   abstract int deflate(byte[] out, int offset, int length);

   /** Ends the input: the stream is completed by the following output. */
   abstract void finish();

   /** True when the finished stream is fully written. */
   abstract boolean finished();

   /** Starts a flush: the following output ends on a byte boundary. */
   abstract void startFlush();

   /** True when the started flush is written. */
   abstract boolean flushed();

   /** Writes the trailing bytes that follow a flush and returns their number. */
   abstract int writeTrailer(byte[] out, int offset, int length);
}
