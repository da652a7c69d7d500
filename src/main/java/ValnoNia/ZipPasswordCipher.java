package ValnoNia;

/**
 * Traditional PKWARE zip password cipher (ZipCrypto): keystream byte, key update with the plain
 * byte.
 */
class ZipPasswordCipher {
   private static final int[] CRC_TABLE = new int[256];

   static {
      for (int n = 0; n < 256; n++) {
         int c = n;
         for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
         }
         CRC_TABLE[n] = c;
      }
   }

   private int key0 = 0x12345678;
   private int key1 = 0x23456789;
   private int key2 = 0x34567890;

   public ZipPasswordCipher(byte[] password) {
      for (byte b : password) {
         this.updateKeys(b);
      }
   }

   /** The next keystream byte. */
   public byte keystreamByte() {
      int t = (this.key2 | 2) & 0xffff;
      return (byte)((t * (t ^ 1)) >>> 8);
   }

   /** Updates the keys with a plain byte. */
   public void updateKeys(byte b) {
      this.key0 = crc32(this.key0, b);
      this.key1 = (this.key1 + (this.key0 & 0xff)) * 134775813 + 1;
      this.key2 = crc32(this.key2, (byte)(this.key1 >>> 24));
   }

   private static int crc32(int crc, byte b) {
      return CRC_TABLE[(crc ^ b) & 0xff] ^ (crc >>> 8);
   }
}
