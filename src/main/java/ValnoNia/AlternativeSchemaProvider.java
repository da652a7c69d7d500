package ValnoNia;

/**
 * The place of schema files given by Location; no connection value configures one here, so it
 * hands every operation on.
 */
public class AlternativeSchemaProvider extends ProviderLayer
{
    public AlternativeSchemaProvider(ProviderContext context, ProviderLayer next)
    {
        super(context, next);
    }
}
