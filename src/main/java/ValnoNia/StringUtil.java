package ValnoNia;

/**
 * Null-safe string helpers shared by the project's parts.
 */
public final class StringUtil
{
  private StringUtil()
  {
  }

  public static boolean isEmpty(String s)
  {
    return s == null || s.length() == 0;
  }

  public static boolean isNullOrEmpty(String s)
  {
    // Same as isEmpty, so text of blanks only is not empty.
    return isEmpty(s);
  }

  public static boolean equalsIgnoreCase(String a, String b)
  {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean contains(String s, String t, boolean ignoreCase)
  {
    if (s == null || t == null)
    {
      return false;
    }
    // toLowerCase uses the default locale; under a Turkish locale "I" does not lower to "i".
    return ignoreCase ? s.toLowerCase().contains(t.toLowerCase()) : s.contains(t);
  }

  public static boolean startsWith(String s, String prefix)
  {
    return startsWith(s, prefix, false);
  }

  public static boolean startsWith(String s, String prefix, boolean ignoreCase)
  {
    // An empty prefix always matches, and a prefix longer than s never does.
    return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  public static boolean endsWith(String s, String suffix, boolean ignoreCase)
  {
    return s != null && suffix != null && s.length() >= suffix.length()
      && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
  }

  public static boolean containsValue(String[] values, String v, boolean ignoreCase)
  {
    if (values == null || v == null)
    {
      return false;
    }
    for (String s : values)
    {
      // v is non-null here, so null elements never match.
      if (ignoreCase ? v.equalsIgnoreCase(s) : v.equals(s))
      {
        return true;
      }
    }
    return false;
  }

  // Splits on the literal separator and keeps empty fields; null gives an empty array.
  public static String[] split(String s, String sep)
  {
    if (s == null)
    {
      return new String[0];
    }
    // Pattern.quote makes "." or "|" literal. Limit -1 keeps trailing empty fields: "a,,b," gives
    // [a, , b, ]. "" gives [""].
    return s.split(java.util.regex.Pattern.quote(sep), -1);
  }

  public static String[] split(String s, char sep)
  {
    return split(s, String.valueOf(sep));
  }

  // Replaces the literal {n} placeholders with the n-th argument.
  public static String format(String fmt, String[] args)
  {
    if (fmt == null || args == null)
    {
      return fmt;
    }
    for (int i = 0; i < args.length; i++)
    {
      // Placeholders are replaced in order, so an argument holding "{1}" is itself replaced by the
      // next pass; null arguments become "null".
      fmt = fmt.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return fmt;
  }

  public static String formatSingle(String fmt, String arg)
  {
    return format(fmt, new String[] { arg });
  }

  // The first value that is not empty, else the second.
  public static String coalesce(String a, String b)
  {
    return isEmpty(a) ? b : a;
  }

  public static int toInt(String s, int def)
  {
    try
    {
      // null or non-integer text such as "12.5" gives def.
      return Integer.parseInt(s.trim());
    }
    catch (RuntimeException e)
    {
      return def;
    }
  }

  public static boolean toBoolean(String s, boolean def)
  {
    if (isEmpty(s))
    {
      return def;
    }
    s = s.trim();
    // Case is ignored for true/yes and false/no; any other text gives def.
    if (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes"))
    {
      return true;
    }
    if (s.equalsIgnoreCase("false") || s.equals("0") || s.equalsIgnoreCase("no"))
    {
      return false;
    }
    return def;
  }

  public static String toString(boolean b)
  {
    return b ? "true" : "false";
  }

  public static String defaultIfEmpty(String s, String def)
  {
    return isEmpty(s) ? def : s;
  }

  // The given state, or a random one when it is empty.
  public static String createState(String s)
  {
    // 32 hex characters from a random UUID with its dashes removed.
    return isEmpty(s) ? java.util.UUID.randomUUID().toString().replace("-", "") : s;
  }

  public static String[] toArray(java.util.List list)
  {
    // Every element must be a String, else toArray throws ArrayStoreException.
    return list == null ? new String[0] : (String[]) list.toArray(new String[0]);
  }

  /** The message of a failure, else its class name; "" for null. */
  public static String describe(Throwable e)
  {
    if (e == null)
    {
      return "";
    }
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }

  /** Equal ignoring case and surrounding blanks; two nulls are the same. */
  public static boolean isSameText(String a, String b)
  {
    // Null and "" differ, but "  a" and "A" are the same.
    return a == null ? b == null : b != null && a.trim().equalsIgnoreCase(b.trim());
  }

  /** Every occurrence of the text replaced; null stays null. */
  public static String replace(String s, String text, String replacement)
  {
    // An empty search text leaves s unchanged, and a null replacement deletes each occurrence.
    return s == null || isEmpty(text) ? s : s.replace(text, replacement == null ? "" : replacement);
  }


  // canonical form of an algorithm name: without '-', '_' and blanks ("SHA-256" -> "SHA256")
  public static String normalize(String s)
  {
    return s == null ? null : s.replace("-", "").replace("_", "").replace(" ", "");
  }

  public static byte[] toBytes(String s)
  {
    // null gives Constants.EMPTY_BYTES, never null.
    return s == null ? Constants.EMPTY_BYTES : s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  public static String trimEnd(String s, char[] chars)
  {
    if (s == null)
    {
      return null;
    }
    int end = s.length();
    // Only trailing characters are removed: trimEnd("ab==", {'='}) gives "ab".
    while (end > 0 && new String(chars).indexOf(s.charAt(end - 1)) >= 0)
    {
      end--;
    }
    return s.substring(0, end);
  }

  // URL-safe base64 (RFC 4648 section 5), as RFC 8484 requires in a URL
  public static String toBase64(byte[] data)
  {
    return data == null ? null : java.util.Base64.getUrlEncoder().encodeToString(data);
  }
}
