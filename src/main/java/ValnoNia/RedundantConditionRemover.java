package ValnoNia;

import java.util.List;

/**
 * Makes minor simplifications to conditions that can improve query performance.
 *
 */
public final class RedundantConditionRemover extends ChainedStep {

    /**
     * Creates a new instance.
     * @param parent the parent rewriter
     * @param errors the list to which to append any exceptions
     */
    public RedundantConditionRemover(final ChainedStep parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void execute(final SqlStatement statement, SqlContext context, RewriteData data) throws Exception {
        if (!(statement instanceof QueryNode)) return;
        QueryNode sqlPipelineNode = (QueryNode) statement;
        SearchCondition sbc = sqlPipelineNode.getWhere();
        SearchCondition scc = simplifyAnd(sbc, sqlPipelineNode.getTable());
        // The condition is compared by reference, so the WHERE clause is replaced only when a
        // rewrite actually happened.
        if (scc != sbc) {
            sqlPipelineNode.setWhere(scc);
        }
    }

    /*
     * Removes all redundant expressions from the ANDed search condition of a SELECT statement if there are such conditions. Removes all IN
     * filters of the form A in (select A from table) by A IS NOT NULL, as that is all these filters test
     */
    private SearchCondition simplifyAnd(final SearchCondition sc, TableReference selectColumn) {
        SearchCondition scc = sc;
        if (sc instanceof BinaryCondition) {
            BinaryCondition parentB = (BinaryCondition) sc;
            // Only AND trees are descended into. An OR node is left untouched, because dropping
            // one branch of an OR would change the result.
            if (parentB.getOperator() == LogicalOperator.And) {
                SqlExpression left = parentB.getLeft();
                SqlExpression right = parentB.getRight();
                SqlExpression leftR = left;
                if (left instanceof SearchCondition) {
                    leftR = simplifyAnd((SearchCondition) left, selectColumn);
                }
                SqlExpression rightR = right;
                if (right instanceof SearchCondition) {
                    rightR = simplifyAnd((SearchCondition) right, selectColumn);
                }
                boolean changed = false;
                if (leftR != left) {
                    changed = true;
                }
                if (rightR != right) {
                    changed = true;
                }
                // A new node is built only when a child changed, so an unchanged subtree keeps its
                // identity.
                if (changed) {
                    // When both sides were removed, the whole AND disappears. When one side was
                    // removed, the surviving side replaces the AND node.
                    if (leftR == null && rightR == null) {
                        scc = null;
                    } else if (leftR == null) {
                        scc = (SearchCondition) rightR;
                    } else if (rightR == null) {
                        scc = (SearchCondition) leftR;
                    } else {
                        BinaryCondition newParent = new BinaryCondition(leftR, parentB.getOperator(), rightR);
                        scc = newParent;
                    }
                }
            }
        } else if (sc instanceof ComparisonCondition) {
            // A redundant IN holds for every row whose column is not NULL, so it becomes that test.
            if (isRedundantInCondition((ComparisonCondition) sc, selectColumn)) {
                return new ComparisonCondition(((ComparisonCondition) sc).getLeft(), ComparisonOperator.IS_NOT_NULL, null);
            }
        }
        return scc;
    }

    /*
     * checks if the IN filter is redundant and can be removed. This is tested by testing if the subquery in the IN filter returns the same
     * column (without filters). If the subquery is the select distinct of a references column in the external query, then the IN filter can be
     * removed.
     */
    private boolean isRedundantInCondition(final ComparisonCondition parentIn, TableReference selectColumn) {
        if (parentIn != null && parentIn.getOperator() == ComparisonOperator.IN) {
            if (parentIn.getLeft() instanceof ColumnReference && parentIn.getRight() instanceof SubqueryExpression) {
                ColumnReference col1 = (ColumnReference) parentIn.getLeft();
                SubqueryExpression cs = (SubqueryExpression) parentIn.getRight();
                SelectStatement select = cs.getSelect();
                // test subquery for where, group by, offset, limit
                if (select.getWhere() != null) {
                    return false;
                }
                if (select.getGroupBy() != null && select.getGroupBy().size() > 0) {
                    return false;
                }
                if (select.getOffset() > 0) {
                    return false;
                }
                if (select.getLimit() >= 0) {
                    return false;
                }
                // test subquery has a single selectable
                ObjectList<SelectItem> selectables = select.getSelectItems();
                if (selectables == null || selectables.size() != 1) {
                    return false;
                }
                // ensure selectable contains just the column
                if (!StringUtil.equalsIgnoreCase(col1.getName(), selectables.get(0).getName())) {
                    return false;
                }
                TableReference col2E = select.getTable();
                if (!sameColumnRef(selectColumn, col2E)) {
                    return false;
                }
                // the subquery reads the one table, and the column is the outer table's own
                if (select.getTables().size() != 1 || col2E.hasJoin()) {
                    return false;
                }
                if (col1.getQualifier() == null ? selectColumn.hasJoin() : !col1.getQualifier().equalsIgnoreCase(selectColumn.getExposedName())) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    private boolean sameColumnRef(TableReference c1, TableReference c2) {
        // The catalog, schema and name must all match case-insensitively. If either reference is
        // null, the references never match.
        if (c1 != null && c2 != null) {
            if (!StringUtil.equalsIgnoreCase(c1.getCatalog(), c2.getCatalog())) {
                return false;
            }
            if (!StringUtil.equalsIgnoreCase(c1.getSchema(), c2.getSchema())) {
                return false;
            }
            if (!StringUtil.equalsIgnoreCase(c1.getName(), c2.getName())) {
                return false;
            }
            return true;
        }
        return false;
    }

}
