package ValnoNia;

import java.io.IOException;

/**
 * I/O error of the compression and component streams: a code and a message.
 */
class ima extends IOException {
   private final int code;

   public ima(int code, String message) {
      super(message);
      this.code = code;
   }
}
