/*
 * Converts values between Java objects and JDBC types, and applies the engine's comparison and
 * arithmetic rules to them. typeOf picks a JDBC type for a value, and convert turns a value into
 * the Java class of a type, raising a DataException when it cannot. Numbers pass through toNumber
 * and dates through toTimestamp. compare and arithmetic reuse these helpers: they widen operands
 * to BigDecimal or Timestamp, and arithmetic narrows its result back to Double, Long or BigDecimal
 * according to the operand classes.
 */
package ValnoNia;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

/**
 * Value rules of the SQL engine: conversion to a JDBC type, comparison and arithmetic.
 */
final class SqlValues
{
  private SqlValues()
  {
  }

  /** The JDBC type that fits a Java value. */
  static int typeOf(Object value)
  {
    // Short and Byte widen to INTEGER; a value of no listed class, null included, ends as VARCHAR.
    if (value instanceof Integer || value instanceof Short || value instanceof Byte)
    {
      return Types.INTEGER;
    }
    if (value instanceof Long)
    {
      return Types.BIGINT;
    }
    if (value instanceof BigDecimal)
    {
      return Types.DECIMAL;
    }
    if (value instanceof Double || value instanceof Float)
    {
      return Types.DOUBLE;
    }
    if (value instanceof Boolean)
    {
      return Types.BOOLEAN;
    }
    if (value instanceof DateValue || value instanceof java.util.Date || value instanceof LocalDateTime)
    {
      // Only java.sql.Date maps to DATE; Timestamp, other java.util.Date values, DateValue and
      // LocalDateTime map to TIMESTAMP.
      return value instanceof java.sql.Date ? Types.DATE : Types.TIMESTAMP;
    }
    return Types.VARCHAR;
  }

  /** The value as the Java class of the JDBC type; text that does not convert is an error. */
  static Object convert(Object value, int type)
  {
    if (value == null)
    {
      return null;
    }
    try
    {
      switch (type)
      {
        case Types.INTEGER:
          // intValueExact rejects fractions and overflow, so "2.5" or 3000000000 become a
          // DataException rather than being truncated.
          return value instanceof Integer ? value : Integer.valueOf(toNumber(value).intValueExact());
        case Types.BIGINT:
          return value instanceof Long ? value : Long.valueOf(toNumber(value).longValueExact());
        case Types.DECIMAL:
          return toNumber(value);
        case Types.DOUBLE:
          return value instanceof Double ? value : Double.valueOf(toNumber(value).doubleValue());
        case Types.BOOLEAN:
          if (value instanceof Boolean)
          {
            return value;
          }
          if (value instanceof Number)
          {
            // Any nonzero number is true, so 0.5 gives true and 0.0 false.
            return Boolean.valueOf(((Number) value).doubleValue() != 0);
          }
          String text = value.toString().trim();
          // Only true, false (any case), 1 and 0 are accepted after trimming; "yes" reaches the
          // throw below and so becomes a DataException.
          if (text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("false") || text.equals("0"))
          {
            return Boolean.valueOf(text.equalsIgnoreCase("true") || text.equals("1"));
          }
          throw new IllegalArgumentException();
        case Types.TIMESTAMP:
          return toTimestamp(value);
        case Types.DATE:
          // The time of day is dropped: a timestamp at 13:45 gives just its date.
          return java.sql.Date.valueOf(toTimestamp(value).toLocalDateTime().toLocalDate());
        case Types.VARCHAR:
          // toPlainString keeps decimals out of exponent form, so 1E+3 gives "1000".
          return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString()
            : value instanceof DateValue ? value.toString() : value.toString();
        default:
          return value;
      }
    }
    catch (RuntimeException e)
    {
      // Each runtime failure above, such as a NumberFormatException, an ArithmeticException or a
      // date parse error, becomes one conversion error naming the value and the type.
      throw new DataException(0, Messages.format("The value '{0}' cannot be converted to {1}.",
        new Object[] { value, java.sql.JDBCType.valueOf(type).getName() }));
    }
  }

  static BigDecimal toNumber(Object value)
  {
    if (value instanceof BigDecimal)
    {
      return (BigDecimal) value;
    }
    if (value instanceof Double || value instanceof Float)
    {
      // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 stays 0.1 rather than
      // its binary expansion.
      return BigDecimal.valueOf(((Number) value).doubleValue());
    }
    if (value instanceof Number)
    {
      // Other Number classes go through longValue, which drops any fraction.
      return BigDecimal.valueOf(((Number) value).longValue());
    }
    if (value instanceof Boolean)
    {
      return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
    }
    // Non-numeric text throws NumberFormatException, which compare and arithmetic catch.
    return new BigDecimal(value.toString().trim());
  }

  static Timestamp toTimestamp(Object value)
  {
    if (value instanceof Timestamp)
    {
      return (Timestamp) value;
    }
    if (value instanceof DateValue)
    {
      return ((DateValue) value).toTimestamp();
    }
    if (value instanceof java.util.Date)
    {
      return new Timestamp(((java.util.Date) value).getTime());
    }
    if (value instanceof LocalDateTime)
    {
      return Timestamp.valueOf((LocalDateTime) value);
    }
    String text = value.toString().trim();
    if (text.startsWith("/Date("))
    {
      // OData V2 JSON form /Date(millis[+offset])/
      String millis = text.substring(6, text.indexOf(')')).split("[+-](?=\\d{4})")[0];
      // The offset is split off and ignored: "/Date(1500+0100)/" yields the text 1500 and so 1500
      // ms after the epoch.
      return new Timestamp(Long.parseLong(millis));
    }
    // A ten-character text is read as an ISO date at midnight.
    if (text.length() == 10)
    {
      return Timestamp.valueOf(LocalDate.parse(text).atStartOfDay());
    }
    if (text.indexOf('T') > 0)
    {
      if (text.endsWith("Z") || text.matches(".*[+-]\\d\\d:\\d\\d$"))
      {
        // The offset is discarded, not applied: the date-time as written is kept, so 10:00+02:00
        // gives 10:00.
        return Timestamp.valueOf(OffsetDateTime.parse(text).toLocalDateTime());
      }
      return Timestamp.valueOf(LocalDateTime.parse(text));
    }
    // Any other text must be in the form Timestamp.valueOf accepts, else it throws
    // IllegalArgumentException.
    return Timestamp.valueOf(text);
  }

  /** Compares two non-null values; numbers by value, dates by time, the rest as text. */
  static int compare(Object a, Object b)
  {
    if (a instanceof Number || b instanceof Number)
    {
      // Booleans skip numeric comparison even beside a number; the Boolean branch below then
      // treats 1 and true as equal.
      if (!(a instanceof Boolean) && !(b instanceof Boolean))
      {
        try
        {
          // Numeric order differs from text order: 10 against "9" is positive, whereas as text
          // "10" sorts before "9".
          return toNumber(a).compareTo(toNumber(b));
        }
        catch (NumberFormatException e)
        {
          return a.toString().compareTo(b.toString());
        }
      }
    }
    if (isDate(a) || isDate(b))
    {
      try
      {
        // Both sides become Timestamps, so a date compares with ISO text; text that does not parse
        // falls back to text order.
        return toTimestamp(a).compareTo(toTimestamp(b));
      }
      catch (RuntimeException e)
      {
        return a.toString().compareTo(b.toString());
      }
    }
    if (a instanceof Boolean || b instanceof Boolean)
    {
      return Boolean.compare((Boolean) convert(a, Types.BOOLEAN), (Boolean) convert(b, Types.BOOLEAN));
    }
    // String order is case-sensitive, by UTF-16 code unit.
    return a.toString().compareTo(b.toString());
  }

  private static boolean isDate(Object value)
  {
    return value instanceof DateValue || value instanceof java.util.Date || value instanceof LocalDateTime;
  }

  /** + - * / % on numbers, || (and + on two texts) as concatenation; null gives null. */
  static Object arithmetic(Object a, String operator, Object b)
  {
    if (a == null || b == null)
    {
      return null;
    }
    // "||" always concatenates, while "+" does so only for two Strings, so "1" + "2" gives "12"
    // but "1" + 2 gives 3.
    if (operator.equals("||") || (operator.equals("+") && a instanceof String && b instanceof String))
    {
      return convert(a, Types.VARCHAR) + (String) convert(b, Types.VARCHAR);
    }
    BigDecimal x;
    BigDecimal y;
    try
    {
      x = toNumber(a);
      y = toNumber(b);
    }
    catch (NumberFormatException e)
    {
      throw new DataException(0, Messages.format("The operator {0} cannot be applied to '{1}' and '{2}'.", new Object[] { operator, a, b }));
    }
    // Checking before the switch keeps divide and remainder from throwing ArithmeticException and
    // the integral division below from dividing by zero.
    if ((operator.equals("/") || operator.equals("%")) && y.signum() == 0)
    {
      throw new DataException(0, "Division by zero.");
    }
    BigDecimal result;
    switch (operator)
    {
      case "+":
        result = x.add(y);
        break;
      case "-":
        result = x.subtract(y);
        break;
      case "*":
        result = x.multiply(y);
        break;
      case "/":
        // DECIMAL64 limits the quotient to 16 significant digits, so 1/3 gives 0.3333333333333333
        // instead of failing on a non-terminating expansion.
        result = x.divide(y, MathContext.DECIMAL64);
        break;
      // Every operator other than the four above is treated as %.
      default:
        result = x.remainder(y);
        break;
    }
    boolean integral = isIntegral(a) && isIntegral(b);
    // A float on either side makes the result a Double even when the other side is integral.
    if (a instanceof Double || b instanceof Double || a instanceof Float || b instanceof Float)
    {
      return Double.valueOf(result.doubleValue());
    }
    if (integral && !operator.equals("/"))
    {
      return Long.valueOf(result.longValue());
    }
    if (integral)
    {
      // Integral division truncates toward zero: 7 / 2 gives 3 and -7 / 2 gives -3, not the 3.5 of
      // the decimal result.
      return Long.valueOf(x.longValue() / y.longValue());
    }
    // Mixed operands such as a String or Boolean keep the BigDecimal: true + 1 gives BigDecimal 2.
    return result;
  }

  private static boolean isIntegral(Object value)
  {
    // BigDecimal and Boolean are not integral, so they take the BigDecimal result.
    return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
  }
}
