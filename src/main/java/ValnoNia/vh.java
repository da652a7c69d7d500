package ValnoNia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Byte output of DeflaterStream over an OutputStream.
 */
class vh {
   private final OutputStream out;

   public vh(OutputStream out) {
      this.out = out;
   }

   public void a(byte[] data, int offset, int length) throws IOException {
      this.out.write(data, offset, length);
   }

   public void a(byte value) throws IOException {
      this.out.write(value);
   }

   public void a() throws IOException {
      this.out.flush();
   }
}
