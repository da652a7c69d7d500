package ValnoNia;

import java.io.IOException;

/**
 * Compresses data through a kla deflater into a vh output, optionally XOR-encrypting each
 * compressed byte.
 */
class DeflaterStream {
   protected qh encryptor = null;
   private byte[] buffer = null;
   protected kla deflater = null;
   protected vh output = null;

   public DeflaterStream(vh output, kla deflater) {
      this.output = output;
      this.buffer = new byte[4096];
      this.deflater = deflater;
   }

   public DeflaterStream(vh output) {
      this(output, new qdb());
   }

   public void setLevel(int level) {
      if (this.deflater instanceof qdb) {
         ((qdb)this.deflater).a(level);
      }

   }

   private int drainOutput() throws IOException {
      int count = this.deflater.d(this.buffer, 0, this.buffer.length);
      this.writeEncrypted(this.buffer, count);
      return count;
   }

   public void writeEncrypted(byte[] data, int length) throws IOException {
      if (this.encryptor != null) {
         for(int index = 0; index < length; ++index) {
            // The key stream advances on the plain byte, so bytes must be processed in order and
            // only once.
            byte encrypted = (byte)(data[index] ^ this.encryptor.a());
            this.encryptor.a(data[index]);
            data[index] = encrypted;
         }
      }

      if (length > 0) {
         this.output.a(data, 0, length);
      }

   }

   public void deflateInput(byte[] data, int offset, int length) throws IOException {
      while(length > 0) {
         // Input is fed in chunks of at most 1000 bytes; for example 2500 bytes go in as 1000,
         // 1000 and 500.
         int chunk = length < 1000 ? length : 1000;
         this.deflater.e(data, offset, chunk);

         while(!this.deflater.b()) {
            int written = this.drainOutput();
            // No output while the deflater still needs draining means no progress, so it fails
            // instead of looping forever.
            if (written <= 0 && !this.deflater.b()) {
               throw new IOException("Failed to deflate input.");
            }
         }

         offset += chunk;
         length -= chunk;
      }

   }

   public void finish() throws IOException {
      this.deflater.e();

      while(!this.deflater.c()) {
         this.drainOutput();
      }

      this.output.a();
   }

   public void finishDeflate() throws IOException {
      this.deflater.f();

      while(!this.deflater.d()) {
         int written = this.drainOutput();
         if (written <= 0 && !this.deflater.d()) {
            throw new StreamException(199, "Unable to deflate all input.");
         }
      }

      // Trailing bytes from c are written straight to output without encryption.
      int remaining = this.deflater.c(this.buffer, 0, this.buffer.length);
      if (remaining > 0) {
         this.output.a(this.buffer, 0, remaining);
      }

      this.output.a();
   }

   /**
    * Writes the low 16 bits little-endian; for example 0x1234 is written as 0x34 then 0x12.
    */
   protected void writeShort(int value) throws IOException {
      this.output.a((byte)value);
      this.output.a((byte)(value >> 8));
   }

   protected void writeInt(int value) throws IOException {
      this.writeShort(value);
      this.writeShort(value >> 16);
   }
}
