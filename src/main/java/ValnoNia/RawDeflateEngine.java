package ValnoNia;

import java.util.zip.Deflater;

/**
 * Raw DEFLATE (no zlib header) compressor engine over the JDK Deflater.
 */
class RawDeflateEngine extends CompressorEngine {
   /**
    * The true flag makes the JDK Deflater write raw DEFLATE, with no zlib header or checksum.
    */
   private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
   private boolean flushing = false;
   private boolean flushed = false;

   /** Sets the compression level. */
   public void setLevel(int level) {
      // The JDK Deflater applies a new level on its next deflate call.
      this.deflater.setLevel(level);
   }

   void setInput(byte[] data, int offset, int length) {
      this.deflater.setInput(data, offset, length);
   }

   boolean needsInput() {
      return this.deflater.needsInput();
   }

   int deflate(byte[] out, int offset, int length) {
      // While a flush is pending, SYNC_FLUSH pushes all buffered input out to a byte boundary.
      int mode = this.flushing ? Deflater.SYNC_FLUSH : Deflater.NO_FLUSH;
      int count = this.deflater.deflate(out, offset, length, mode);
      // The first call after a level change may only apply the level and write nothing.
      if (count == 0 && !this.deflater.needsInput()) {
         count = this.deflater.deflate(out, offset, length, mode);
      }

      // A flush is complete once it no longer fills the space given.
      if (this.flushing && count < length) {
         // Space left over means the Deflater had nothing more to write for this flush.
         this.flushing = false;
         this.flushed = true;
      }

      return count;
   }

   void finish() {
      this.deflater.finish();
   }

   boolean finished() {
      return this.deflater.finished();
   }

   void startFlush() {
      this.flushing = true;
      this.flushed = false;
   }

   boolean flushed() {
      return this.flushed;
   }

   int writeTrailer(byte[] out, int offset, int length) {
      // The sync flush already ends on a byte boundary, so nothing trails it.
      return 0;
   }
}
