/*
 * A single callback that accepts an error as a numeric code and a message.
 */
package ValnoNia;

public interface MessageSink {
   void reportError(int code, String message);
}
