package ValnoNia;

/**
 * What an error is made of: code and message text.
 */
public final class ErrorInfo
{
  private final int code;
  private final String message;

  private ErrorInfo(Builder builder)
  {
    code = builder.code;
    message = builder.message;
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
    private String message;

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
      return this;
    }

    public Builder category(ErrorCategory category)
    {
      return setCategory(category);
    }

    public Builder setMessage(String message, Object[] args)
    {
      this.message = Messages.format(Messages.localize(message), args);
      return this;
    }

    /** The message of key as the resolver gives it for the cached category, then formatted with args. */
    public Builder message(MessageResolver resolver, String key, Object... args)
    {
      this.message = Messages.format(resolver.resolveMessage(MessageCategories.CACHED, key), args);
      return this;
    }

    public Builder setProperty(String name, String value)
    {
      return this;
    }

    public ErrorInfo build()
    {
      return new ErrorInfo(this);
    }
  }
}
