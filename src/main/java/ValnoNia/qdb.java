package ValnoNia;

import java.util.zip.Deflater;

/**
 * Raw DEFLATE (no zlib header) compressor engine over the JDK Deflater.
 */
class qdb extends kla {
   private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
   private boolean flushing = false;
   private boolean flushed = false;

   /** Sets the compression level. */
   public void a(int level) {
      this.deflater.setLevel(level);
   }

   void e(byte[] data, int offset, int length) {
      this.deflater.setInput(data, offset, length);
   }

   boolean b() {
      return this.deflater.needsInput();
   }

   int d(byte[] out, int offset, int length) {
      int mode = this.flushing ? Deflater.SYNC_FLUSH : Deflater.NO_FLUSH;
      int count = this.deflater.deflate(out, offset, length, mode);
      // The first call after a level change may only apply the level and write nothing.
      if (count == 0 && !this.deflater.needsInput()) {
         count = this.deflater.deflate(out, offset, length, mode);
      }

      // A flush is complete once it no longer fills the space given.
      if (this.flushing && count < length) {
         this.flushing = false;
         this.flushed = true;
      }

      return count;
   }

   void e() {
      this.deflater.finish();
   }

   boolean c() {
      return this.deflater.finished();
   }

   void f() {
      this.flushing = true;
      this.flushed = false;
   }

   boolean d() {
      return this.flushed;
   }

   int c(byte[] out, int offset, int length) {
      // The sync flush already ends on a byte boundary, so nothing trails it.
      return 0;
   }
}
