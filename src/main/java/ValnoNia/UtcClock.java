package ValnoNia;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * The source of the current UTC time.
 */
class UtcClock
{
  private static final UtcClock INSTANCE = new UtcClock();

  static UtcClock getInstance()
  {
    return INSTANCE;
  }

  /** The current UTC date and time as a TIMESTAMP value. */
  DateValue now()
  {
    return new DateValue(LocalDateTime.now(ZoneOffset.UTC));
  }
}
