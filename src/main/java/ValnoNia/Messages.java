package ValnoNia;

/**
 * Message texts: {n} placeholders are replaced by the arguments as they are (quotes stay literal).
 */
public final class Messages
{
  private Messages()
  {
  }

  public static String format(String message, Object... args)
  {
    if (message == null || args == null)
    {
      return message;
    }
    String text = message;
    for (int i = 0; i < args.length; i++)
    {
      text = text.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return text;
  }

  /** The text in the user's language; the texts are kept in English only. */
  public static String localize(String message)
  {
    return message;
  }
}
