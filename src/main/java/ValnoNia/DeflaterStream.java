/*
 * Feeds bytes to a CompressorEngine in slices, drains its compressed output through one shared
 * 4096-byte buffer and writes it to a DeflaterOutput. When an encryptor is set, each drained byte
 * is ciphered in place before it is written. Callers pass data with deflateInput and then end the
 * stream with finish, or with finishDeflate, which also appends the engine's trailer; both flush
 * the output.
 */
package ValnoNia;

import java.io.IOException;

/**
 * Compresses data through a CompressorEngine into a DeflaterOutput, optionally XOR-encrypting each
 * compressed byte.
 */
class DeflaterStream {
   protected ZipPasswordCipher encryptor = null;
   private byte[] buffer = null;
   /**
    * The one-argument constructor uses RawDeflateEngine, and setLevel only has an effect for that
    * engine type.
    */
   protected CompressorEngine deflater = null;
   protected DeflaterOutput output = null;

   public DeflaterStream(DeflaterOutput output, CompressorEngine deflater) {
      this.output = output;
      this.buffer = new byte[4096];
      this.deflater = deflater;
   }

   public DeflaterStream(DeflaterOutput output) {
      this(output, new RawDeflateEngine());
   }

   public void setLevel(int level) {
      if (this.deflater instanceof RawDeflateEngine) {
         ((RawDeflateEngine)this.deflater).setLevel(level);
      }

   }

   /**
    * Pulls at most one buffer of compressed bytes and writes them; the returned count lets callers
    * detect a stalled engine.
    */
   private int drainOutput() throws IOException {
      int count = this.deflater.deflate(this.buffer, 0, this.buffer.length);
      this.writeEncrypted(this.buffer, count);
      return count;
   }

   public void writeEncrypted(byte[] data, int length) throws IOException {
      if (this.encryptor != null) {
         for(int index = 0; index < length; ++index) {
            // The keystream byte is read before updateKeys, and the keys advance with the plain
            // byte rather than the ciphered one; changing this order changes every later byte.
            byte encrypted = (byte)(data[index] ^ this.encryptor.keystreamByte());
            this.encryptor.updateKeys(data[index]);
            data[index] = encrypted;
         }
      }

      if (length > 0) {
         this.output.write(data, 0, length);
      }

   }

   public void deflateInput(byte[] data, int offset, int length) throws IOException {
      while(length > 0) {
         // Input is handed over in slices of at most 1000 bytes; for example, 2500 bytes go in as
         // 1000, 1000, then 500.
         int chunk = length < 1000 ? length : 1000;
         this.deflater.setInput(data, offset, chunk);

         while(!this.deflater.needsInput()) {
            int written = this.drainOutput();
            // An empty drain while the engine still holds input means it is making no progress, so
            // without this check the loop would spin forever.
            if (written <= 0 && !this.deflater.needsInput()) {
               throw new IOException("Failed to deflate input.");
            }
         }

         offset += chunk;
         length -= chunk;
      }

   }

   public void finish() throws IOException {
      this.deflater.finish();

      while(!this.deflater.finished()) {
         this.drainOutput();
      }

      this.output.flush();
   }

   public void finishDeflate() throws IOException {
      this.deflater.startFlush();

      while(!this.deflater.flushed()) {
         int written = this.drainOutput();
         if (written <= 0 && !this.deflater.flushed()) {
            throw new StreamException(199, "Unable to deflate all input.");
         }
      }

      // Trailing bytes from writeTrailer are written straight to output without encryption.
      int remaining = this.deflater.writeTrailer(this.buffer, 0, this.buffer.length);
      if (remaining > 0) {
         this.output.write(this.buffer, 0, remaining);
      }

      this.output.flush();
   }

   /**
    * Writes little-endian: 0x1234 is written as 0x34, then 0x12.
    */
   protected void writeShort(int value) throws IOException {
      this.output.write((byte)value);
      this.output.write((byte)(value >> 8));
   }

   protected void writeInt(int value) throws IOException {
      this.writeShort(value);
      this.writeShort(value >> 16);
   }
}
