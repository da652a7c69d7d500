package ValnoNia;

import java.util.List;

/**
 * Makes minor simplifications to conditions that can improve query performance.
 *
 */
public final class RedundantConditionRemover extends ChainedStep {

    /**
     * Creates a new instance.
     * @param next the next step of the chain
     * @param errors the list to which to append any exceptions
     */
    public RedundantConditionRemover(final ChainedStep next, List<Exception> errors) {
        super(next, errors);
    }

    @Override
    public void execute(final SqlStatement statement, SqlContext context, RewriteData data) throws Exception {
        if (!(statement instanceof QueryNode)) return;
        QueryNode query = (QueryNode) statement;
        SearchCondition where = query.getWhere();
        SearchCondition simplified = simplifyAnd(where, query.getTable());
        // The condition is compared by reference, so the WHERE clause is replaced only when a
        // rewrite actually happened.
        if (simplified != where) {
            query.setWhere(simplified);
        }
    }

    /*
     * Removes all redundant expressions from the ANDed search condition of a SELECT statement if there are such conditions. Removes all IN
     * filters of the form A in (select A from table) by A IS NOT NULL, as that is all these filters test
     */
    private SearchCondition simplifyAnd(final SearchCondition sc, TableReference outerTable) {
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
                    leftR = simplifyAnd((SearchCondition) left, outerTable);
                }
                SqlExpression rightR = right;
                if (right instanceof SearchCondition) {
                    rightR = simplifyAnd((SearchCondition) right, outerTable);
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
                        scc = new BinaryCondition(leftR, parentB.getOperator(), rightR);
                    }
                }
            }
        } else if (sc instanceof ComparisonCondition) {
            // A redundant IN holds for every row whose column is not NULL, so it becomes that test.
            if (isRedundantInCondition((ComparisonCondition) sc, outerTable)) {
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
    private boolean isRedundantInCondition(final ComparisonCondition parentIn, TableReference outerTable) {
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
                TableReference subqueryTable = select.getTable();
                if (!sameTable(outerTable, subqueryTable)) {
                    return false;
                }
                // the subquery reads the one table, and the column is the outer table's own
                if (select.getTables().size() != 1 || subqueryTable.hasJoin()) {
                    return false;
                }
                if (col1.getQualifier() == null ? outerTable.hasJoin() : !col1.getQualifier().equalsIgnoreCase(outerTable.getExposedName())) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    private boolean sameTable(TableReference t1, TableReference t2) {
        // The catalog, schema and name must all match case-insensitively. If either reference is
        // null, the references never match.
        if (t1 != null && t2 != null) {
            if (!StringUtil.equalsIgnoreCase(t1.getCatalog(), t2.getCatalog())) {
                return false;
            }
            if (!StringUtil.equalsIgnoreCase(t1.getSchema(), t2.getSchema())) {
                return false;
            }
            if (!StringUtil.equalsIgnoreCase(t1.getName(), t2.getName())) {
                return false;
            }
            return true;
        }
        return false;
    }

}
