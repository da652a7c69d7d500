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
    return ignoreCase ? s.toLowerCase().contains(t.toLowerCase()) : s.contains(t);
  }

  public static boolean startsWith(String s, String prefix)
  {
    return startsWith(s, prefix, false);
  }

  public static boolean startsWith(String s, String prefix, boolean ignoreCase)
  {
    return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  public static boolean endsWith(String s, String suffix, boolean ignoreCase)
  {
    return s != null && suffix != null && s.length() >= suffix.length()
      && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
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
    return a == null ? b == null : b != null && a.trim().equalsIgnoreCase(b.trim());
  }

  /** The parts between the separators, empty parts kept; none for null. */
  public static String[] split(String s, char separator)
  {
    if (s == null)
    {
      return new String[0];
    }
    java.util.List<String> parts = new java.util.ArrayList<String>();
    int start = 0;
    for (int i = 0; i <= s.length(); i++)
    {
      if (i == s.length() || s.charAt(i) == separator)
      {
        parts.add(s.substring(start, i));
        start = i + 1;
      }
    }
    return parts.toArray(new String[0]);
  }

  /** Every occurrence of the text replaced; null stays null. */
  public static String replace(String s, String text, String replacement)
  {
    return s == null || isEmpty(text) ? s : s.replace(text, replacement == null ? "" : replacement);
  }
}
