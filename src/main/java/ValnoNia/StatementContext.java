package ValnoNia;

import java.util.Properties;

/**
 * What a statement runs in: the provider of its connection and the connection's settings.
 */
public class StatementContext
{
  private final ProviderManager provider;
  private final Properties properties;

  public StatementContext()
  {
    // No provider is set, and the Properties start out empty.
    this(null, new Properties());
  }

  public StatementContext(ProviderManager provider, Properties properties)
  {
    this.provider = provider;
    // Both values are stored as given, not copied, so changes made through getProperties are seen
    // by every holder of this context.
    this.properties = properties;
  }

  public ProviderManager getProvider()
  {
    return provider;
  }

  public Properties getProperties()
  {
    return properties;
  }
}
