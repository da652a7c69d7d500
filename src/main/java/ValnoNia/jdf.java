package ValnoNia;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * The source of the current UTC time.
 */
class jdf
{
  private static final jdf INSTANCE = new jdf();

  static jdf a()
  {
    return INSTANCE;
  }

  /** The current UTC date and time as a TIMESTAMP value. */
  DateValue d()
  {
    return new DateValue(LocalDateTime.now(ZoneOffset.UTC));
  }
}
