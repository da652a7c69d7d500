package ValnoNia;

/**
 * Compressor engine of DeflaterStream: takes input, produces output, finishes or flushes.
 */
abstract class kla {
   /** Sets the next input range. */
   abstract void e(byte[] data, int offset, int length);

   /** True when the input is consumed and the output drained. */
   abstract boolean b();

   /** Writes compressed output and returns the number of bytes written. */
   abstract int d(byte[] out, int offset, int length);

   /** Ends the input: the stream is completed by the following output. */
   abstract void e();

   /** True when the finished stream is fully written. */
   abstract boolean c();

   /** Starts a flush: the following output ends on a byte boundary. */
   abstract void f();

   /** True when the started flush is written. */
   abstract boolean d();

   /** Writes the trailing bytes that follow a flush and returns their number. */
   abstract int c(byte[] out, int offset, int length);
}
