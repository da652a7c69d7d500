package ValnoNia;

import java.io.IOException;

/**
 * I/O error of the compression and component streams: a code and a message.
 */
class StreamException extends IOException {
   private final int code;

   /**
    * The message goes to IOException, and the code is kept alongside it.
    */
   public StreamException(int code, String message) {
      super(message);
      this.code = code;
   }
}
