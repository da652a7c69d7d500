package ValnoNia;

/**
 * Converts the values SQL functions receive.
 */
public class ValueConverter
{
  /** The value as text, or dflt for null. */
  public String asString(Object value, String dflt)
  {
    return value == null ? dflt : value.toString();
  }
}
