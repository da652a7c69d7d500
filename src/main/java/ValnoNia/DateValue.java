/*
 * Wraps a mutable LocalDateTime: addYears replaces the held value instead of returning a new one.
 */
package ValnoNia;

import java.sql.Timestamp;
import java.time.LocalDateTime;

/**
 * The SQL engine's TIMESTAMP value; the JDBC layer hands it out as a java.sql.Timestamp.
 */
public class DateValue
{
  private LocalDateTime value;

  public DateValue(int year, int month, int day)
  {
    // The time of day is set to midnight.
    value = LocalDateTime.of(year, month, day, 0, 0);
  }

  public DateValue(LocalDateTime value)
  {
    this.value = value;
  }

  public static DateValue now()
  {
    return new DateValue(LocalDateTime.now());
  }

  public int getYear()
  {
    return value.getYear();
  }

  public int getMonth()
  {
    return value.getMonthValue();
  }

  public int getDay()
  {
    return value.getDayOfMonth();
  }

  public void addYears(int years)
  {
    // plusYears clamps invalid days, so Feb 29 plus one year gives Feb 28.
    value = value.plusYears(years);
  }

  public Timestamp toTimestamp()
  {
    // Timestamp.valueOf reads the value as local time in the default zone.
    return Timestamp.valueOf(value);
  }

  @Override
  public String toString()
  {
    return toTimestamp().toString();
  }
}
