package ValnoNia;

import java.util.List;

/**
 * Passes an expression through the filters of a column transform in order.
 */
class FilterTransformer
{
    private final List<TransformFilter> filters;
    private final TransformSettings settings;

    FilterTransformer(List<TransformFilter> filters, TransformSettings settings)
    {
        this.filters = filters;
        this.settings = settings;
    }

    void transform(ExpressionRef ref) throws Exception
    {
        // Each filter gets the previous output; if one throws, ref keeps the last completed
        // result.
        for (TransformFilter filter : filters)
            ref.set(filter.apply(ref.get(), settings));
    }
}
