package ValnoNia;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Date;

/**
 * Date parsing for the SQL functions.
 */
public final class DateUtil
{
  private DateUtil()
  {
  }

  /**
   * Parses text with a Java date pattern; the whole text must match. An empty pattern reads
   * yyyy-MM-dd HH:mm:ss or yyyy-MM-dd.
   */
  public static DateValue parseDate(String text, String javaPattern) throws Exception
  {
    if (javaPattern == null || javaPattern.length() == 0)
    {
      // Ten characters is exactly yyyy-MM-dd; longer trimmed text is read with the time part.
      return parseDate(text, text != null && text.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
    }
    SimpleDateFormat format = new SimpleDateFormat(javaPattern);
    // Strict parsing rejects fields out of range, such as month 13.
    format.setLenient(false);
    ParsePosition position = new ParsePosition(0);
    Date date = format.parse(text, position);
    // parse stops without error before trailing characters, so the position check rejects them.
    // The text is not trimmed, so surrounding spaces fail too.
    if (date == null || position.getIndex() != text.length())
    {
      throw new DataException(0, Messages.format("The text '{0}' does not match the date format '{1}'.", new Object[] { text, javaPattern }));
    }
    // Converted through the default zone and back, so the wall-clock fields stay as parsed.
    return new DateValue(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
  }
}
