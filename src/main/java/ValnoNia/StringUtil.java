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

  // canonical form of an algorithm name: without '-', '_' and blanks ("SHA-256" -> "SHA256")
  public static String normalize(String s)
  {
    return s == null ? null : s.replace("-", "").replace("_", "").replace(" ", "");
  }

  public static byte[] toBytes(String s)
  {
    return s == null ? Constants.EMPTY_BYTES : s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  public static String trimEnd(String s, char[] chars)
  {
    if (s == null)
    {
      return null;
    }
    int end = s.length();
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
