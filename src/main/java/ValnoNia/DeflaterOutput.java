/*
 * Forwards DeflaterStream's writes and flushes straight to the wrapped OutputStream.
 */
package ValnoNia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Byte output of DeflaterStream over an OutputStream.
 */
class DeflaterOutput {
   private final OutputStream out;

   public DeflaterOutput(OutputStream out) {
      this.out = out;
   }

   public void write(byte[] data, int offset, int length) throws IOException {
      this.out.write(data, offset, length);
   }

   /**
    * OutputStream.write(int) writes the low eight bits of the byte.
    */
   public void write(byte value) throws IOException {
      this.out.write(value);
   }

   public void flush() throws IOException {
      this.out.flush();
   }
}
