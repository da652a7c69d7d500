package ValnoNia;

import java.util.List;

/**
 * Visitor that applies transform filters to expression nodes.
 */
final class TransformVisitor extends ColumnVisitor {

    private final List<TransformFilter> filters;
    private SettingsResolver resolver;

    /**
     * Create a new transform for the column.
     *
     * @param kind       The kind of column transform.
     * @param resolver   The settings resolver.
     * @param descriptor The column descriptor.
     * @param errorList  The errors list.
     * @param filters    The filters to apply.
     */
    public TransformVisitor(ColumnTransformKind kind, SettingsResolver resolver, ColumnDescriptor descriptor, List<Exception> errorList, List<TransformFilter> filters) {
        super(kind, descriptor ,errorList);
        this.filters = filters;
        this.resolver = resolver;
    }

    /**
     * Applies the filters to the visited node; errors are collected in the errors list.
     *
     * @param node    The visited node.
     * @param context The context.
     */
    @Override
    public void visit(SqlNode node, VisitContext context) {
        try {
            // Settings are null when no resolver was given; the transformer must accept that.
            TransformSettings settings = (resolver == null) ? null : resolver.resolve(node);

            applyTransforms((SqlExpression)node, filters, settings);
        }
        catch (Exception ex) {
            // Failures are collected rather than thrown, so one bad node does not stop the visit.
            errors.add(ex);
        }
    }

    /**
     * Checks if the specified node is accepted during visiting.
     *
     * @param node The visited node.
     * @return true for column nodes and expressions.
     */
    @Override
    protected boolean accept(SqlNode node) {
        // Accepts any expression, not only columns, unlike the constant column visitor.
        return isColumn(node) || node instanceof SqlExpression;
    }

    // ------------------------------
    // Transforms.
    // ------------------------------

    /**
     * Applies the given filters to the node.
     *
     * @param node     The node to apply the transforms on.
     * @param filters  The filters that will be used for transformation.
     * @param settings The transform settings, may be null.
     */
    private static SqlExpression applyTransforms(SqlExpression node, List<TransformFilter> filters, TransformSettings settings) throws Exception {
        // binary expression: transform both operands
        if (node instanceof BinaryExpression) {
            // Recurses into both operands, so only leaf expressions reach the filters.
            BinaryExpression binary = ((BinaryExpression)node);
            SqlExpression left = binary.getLeft();
            SqlExpression right = binary.getRight();

            // apply to the left and to the right, keeping what the filters return
            binary.setLeft(applyTransforms(left, filters, settings));
            binary.setRight(applyTransforms(right, filters, settings));
            return node;
        }
        else {
            // Leaves are transformed through a reference, which holds the transformed result.
            ExpressionRef ref = new ExpressionRef(node);
            new FilterTransformer(filters,settings).transform(ref);
            node = ref.get();
        }

        // Any leaf, a condition too, is returned as the filters left it.
        return node;
    }
}
