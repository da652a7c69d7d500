/*
 * Unchecked exception that carries only a message.
 */
package ValnoNia;

public class PropertyStoreException extends RuntimeException
{
  public PropertyStoreException(String message)
  {
    super(message);
  }
}
