package ValnoNia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an error is made of: code, category, message text and named properties.
 */
public final class ErrorInfo
{
  private final int code;
  private final ErrorCategory category;
  private final String message;
  private final Map<String, String> properties;

  private ErrorInfo(Builder builder)
  {
    code = builder.code;
    category = builder.category;
    message = builder.message;
    // The builder's map is shared, not copied, so later setProperty calls on the same builder also
    // show in instances already built.
    properties = builder.properties;
  }

  public int getCode()
  {
    return code;
  }

  public String getMessage()
  {
    return message;
  }

  /**
   * Builds an ErrorInfo; setX and x name the same steps.
   */
  public static final class Builder
  {
    private int code;
    /**
     * Stays SQL unless a category is set; setting null stores null.
     */
    private ErrorCategory category = ErrorCategory.SQL;
    private String message;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public Builder setCode(int code)
    {
      this.code = code;
      return this;
    }

    public Builder code(int code)
    {
      return setCode(code);
    }

    public Builder setCategory(ErrorCategory category)
    {
      this.category = category;
      return this;
    }

    public Builder category(ErrorCategory category)
    {
      return setCategory(category);
    }

    public Builder setMessage(String message, Object[] args)
    {
      // The pattern is localized first and then filled in, so the arguments themselves are never
      // localized.
      this.message = Messages.format(Messages.localize(message), args);
      return this;
    }

    /** The message of key as the resolver gives it for the cached category, then formatted with args. */
    public Builder message(MessageResolver resolver, String key, Object... args)
    {
      // Always the CACHED category, whatever category the builder holds.
      this.message = Messages.format(resolver.resolveMessage(MessageCategories.CACHED, key), args);
      return this;
    }

    public Builder setProperty(String name, String value)
    {
      properties.put(name, value);
      return this;
    }

    public ErrorInfo build()
    {
      return new ErrorInfo(this);
    }
  }
}
