/*
 * Exercises the rewrite steps directly on trees from SqlParser, with no connection or server. Each
 * test parses a statement, runs one step or the whole SqlRewriter, and compares the printed tree.
 * In that form identifiers are bracketed and binary expressions parenthesised. normalize runs
 * NormalizationVisitor through executeSafely, so its failures are gathered in a list instead of
 * thrown. The last test uses a local ChainedStep subclass to show how executeSafely moves along
 * the chain and when it stops.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rewrite steps on parsed statements: each rewrites the tree as its code says.
 */
class RewriteStepsTest
{
    private static SelectStatement parse(String sql) throws Exception
    {
        // Every statement used here is a SELECT, so the cast to SelectStatement holds.
        return (SelectStatement) SqlParser.getInstance().parse(sql);
    }

    private static List<Exception> normalize(SelectStatement select)
    {
        List<Exception> errors = new ArrayList<Exception>();
        // Each call uses a fresh SqlContext and RewriteData, so no marks carry over between
        // statements.
        new NormalizationVisitor(null, errors).executeSafely(select, new SqlContext(), new RewriteData());
        return errors;
    }

    @Test
    void normalizationFlattensDerivedTablesAndNestedJoins() throws Exception
    {
        SelectStatement select = parse("SELECT p.Name FROM (Products) AS p");
        assertTrue(normalize(select).isEmpty());
        // A parenthesised table with an alias is rewritten into a plain table reference that keeps
        // the alias.
        assertEquals("[Products] AS [p]", select.getTable().toString());

        select = parse("SELECT x.Name FROM (SELECT * FROM Products) AS x WHERE x.Price > 10");
        normalize(select);
        assertEquals("[Products] AS [x]", select.getTable().toString());

        // A derived table that holds a join is not flattened; it stays as a query under the FROM.
        select = parse("SELECT x.k FROM (SELECT * FROM B JOIN C ON B.k = C.k) AS x");
        normalize(select);
        assertNotNull(select.getTable().getQuery());

        select = parse("SELECT * FROM A JOIN (B JOIN C ON B.k = C.k) ON A.k = B.k");
        normalize(select);
        // A nested inner join becomes a flat chain, checked against the printed form of the
        // hand-written flat statement.
        assertEquals(parse("SELECT * FROM A JOIN B ON A.k = B.k JOIN C ON B.k = C.k").toString(), select.toString());

        select = parse("SELECT * FROM Orders o JOIN (Products) AS p ON o.ProductID = p.ProductID");
        normalize(select);
        // A parenthesised table on the right side of a join is flattened in place, and the ON
        // clause is kept.
        assertEquals("[Orders] AS [o] INNER JOIN [Products] AS [p] ON [o].[ProductID] = [p].[ProductID]", select.getTable().toString());

        select = parse("SELECT * FROM A WHERE A.k IN (SELECT k FROM (B) AS b)");
        normalize(select);
        // Flattening also reaches a subquery inside the WHERE.
        assertEquals("SELECT * FROM [A] WHERE [A].[k] IN (SELECT [k] FROM [B] AS [b])", select.toString());
    }

    @Test
    void normalizationRefusesANestedJoinUnderAnOuterJoin() throws Exception
    {
        SelectStatement select = parse("SELECT * FROM A LEFT JOIN (B JOIN C ON B.k = C.k) ON A.k = B.k");
        String before = select.toString();
        List<Exception> errors = normalize(select);
        // The refusal is recorded as exactly one error, not thrown.
        assertEquals(1, errors.size());
        assertEquals("Normalization is not supported for the SQL statement '" + before + "'.", errors.get(0).getMessage());
        // After a refusal the tree is left exactly as it was before normalization.
        assertEquals(before, select.toString());
    }

    @Test
    void redundantInConditionIsRemoved() throws Exception
    {
        List<Exception> errors = new ArrayList<Exception>();
        RedundantConditionRemover remover = new RedundantConditionRemover(null, errors);
        SelectStatement select = parse("SELECT * FROM Orders WHERE OrderID IN (SELECT OrderID FROM Orders) AND Freight > 10");
        // The remover is run here with a null context and null data.
        remover.executeSafely(select, null, null);
        // The IN becomes IS NOT NULL on the outer column, because the subquery returns every value
        // of that column; NULL rows stay out, as they would under IN.
        assertEquals("([OrderID] IS NOT NULL AND [Freight] > 10)", select.getWhere().toString());

        // Table and column names match regardless of case, and the outer alias o is kept in the
        // new condition.
        select = parse("SELECT * FROM Orders o WHERE o.orderid IN (SELECT OrderID FROM orders)");
        remover.executeSafely(select, null, null);
        assertEquals("[o].[orderid] IS NOT NULL", select.getWhere().toString());

        // Each of these keeps its IN: the subquery has a WHERE, a LIMIT or a join, reads a
        // different table or column, the outer query joins, or the IN sits under an OR.
        for (String kept : new String[] { "SELECT * FROM Orders WHERE OrderID IN (SELECT OrderID FROM Orders WHERE Freight > 1)",
                "SELECT * FROM Orders WHERE OrderID IN (SELECT OrderID FROM Products)",
                "SELECT * FROM Orders WHERE OrderID IN (SELECT ProductID FROM Orders)",
                "SELECT * FROM Orders WHERE OrderID IN (SELECT OrderID FROM Orders LIMIT 2)",
                "SELECT * FROM Orders WHERE OrderID IN (SELECT OrderID FROM Orders LIMIT 0)",
                "SELECT * FROM Orders WHERE OrderID IN (SELECT o.OrderID FROM Orders o JOIN Products p ON o.ProductID = p.ProductID)",
                "SELECT * FROM Orders o JOIN Products p ON o.ProductID = p.ProductID WHERE p.ProductID IN (SELECT ProductID FROM Orders)",
                "SELECT * FROM Orders WHERE OrderID IN (SELECT OrderID FROM Orders) OR Freight > 10" })
        {
            select = parse(kept);
            SearchCondition where = select.getWhere();
            remover.executeSafely(select, null, null);
            // assertSame shows the WHERE object was not replaced, not just that it prints the
            // same.
            assertSame(where, select.getWhere(), kept);
        }
        assertTrue(errors.isEmpty());
    }

    @Test
    void rulesLabelAndReplace() throws Exception
    {
        SqlContext context = new SqlContext();
        List<Exception> errors = new ArrayList<Exception>();
        RewriteData data = new RewriteData();
        // One full outer join followed by a left join, with three AND terms, one of which is a
        // parenthesised OR.
        SelectStatement select = parse("SELECT o.OrderID FROM Orders o FULL OUTER JOIN Products p ON o.ProductID = p.ProductID "
                + "LEFT JOIN Orders o2 ON o2.OrderID = o.OrderID WHERE p.Price > 10 AND Name LIKE 'C%' AND (o.Quantity = 1 OR o.Quantity = 2)");
        FullOuterJoinVisitor full = new FullOuterJoinVisitor(context, errors);
        assertTrue(full.matches(select));
        full.visit(select, data);
        assertTrue(data.isMarked(select.getTable().getJoin(), RewriteStep.FullOuterJoin));
        // The nested LEFT JOIN, reached through the join's right table, is not marked; only the
        // FULL OUTER JOIN node is.
        assertFalse(data.isMarked(select.getTable().getJoin().getTable().getJoin(), RewriteStep.FullOuterJoin));

        new PredictTrueVisitor(context, errors).visit(select, data);
        BinaryCondition where = (BinaryCondition) select.getWhere();
        // The ANDs group to the left, so the first term holds the Price comparison and the LIKE,
        // and the OR group sits on the right.
        BinaryCondition first = (BinaryCondition) where.getLeft();
        assertFalse(data.isMarked(first.getLeft(), RewriteStep.PredictTrue));
        assertTrue(data.isMarked(first.getRight(), RewriteStep.PredictTrue));
        // The Price comparison is left unmarked, while the LIKE and the OR group are marked.
        assertTrue(data.isMarked(where.getRight(), RewriteStep.PredictTrue));

        select = parse("SELECT Name, Price * 2 AS Twice FROM Products ORDER BY Twice DESC");
        AliasReplacer aliases = new AliasReplacer(context, errors);
        assertTrue(aliases.isApplicable(select));
        aliases.apply(select, data);
        // The ORDER BY alias is replaced by its select expression and keeps its DESC.
        assertEquals("([Price] * 2) DESC", select.getOrderBy().get(0).toString());
        assertTrue(errors.isEmpty());
    }

    @Test
    void columnTransforms() throws Exception
    {
        List<Exception> errors = new ArrayList<Exception>();
        SelectStatement select = parse("SELECT ProductID, Name AS N FROM Products WHERE ProductID = 3 AND Name = 'Chai'");
        // The WHERE fixes both columns to constants, so each select item becomes a literal and
        // keeps its name or alias, e.g. Name AS N becomes 'Chai' AS [N].
        RewriteData data = SqlRewriter.rewrite(select, new SqlContext());
        assertNotNull(data);
        assertEquals("3 AS [ProductID], 'Chai' AS [N]", select.getSelectItems().toString());

        // This filter changes the literal in place and returns the same node.
        TransformFilter upper = (expression, settings) -> {
            if (expression instanceof Literal)
                ((Literal) expression).setValue(((Literal) expression).getValue().toString().toUpperCase());
            return expression;
        };
        SqlExpression sum = parse("SELECT a + 'x' FROM T").getSelectItems().get(0).getExpression();
        TransformVisitor transform = new TransformVisitor(ColumnTransformKind.ConstantColumn, null, new ColumnDescriptor(), errors, List.of(upper));
        assertTrue(transform.accept(sum));
        transform.visit(sum, null);
        // Only the literal is changed by the filter; the column a is left as it is.
        assertEquals("([a] + 'X')", sum.toString());
        assertTrue(errors.isEmpty());

        TransformFilter replace = (expression, settings) -> expression instanceof Literal ? new Literal("y") : expression;
        transform = new TransformVisitor(ColumnTransformKind.ConstantColumn, null, new ColumnDescriptor(), errors, List.of(replace));
        transform.visit(sum, null);
        assertEquals("([a] + 'y')", sum.toString());
        SelectStatement where = parse("SELECT a FROM T WHERE a = 'x'");
        // Visiting a WHERE condition with the same visitor records no error.
        transform.visit(where.getWhere(), null);
        assertTrue(errors.isEmpty());
    }

    @Test
    void chainCollectsErrorsAndStopsOnlyOnAnInterrupt()
    {
        List<String> ran = new ArrayList<String>();
        List<Exception> collected = new ArrayList<Exception>();
        // Each Step records its failure's class name, or "ok", before it throws, so ran shows
        // which steps ran and in what order.
        class Step extends ChainedStep
        {
            final Exception failure;

            Step(ChainedStep next, Exception failure)
            {
                // All steps in the chain add their errors to the same collected list.
                super(next, collected);
                this.failure = failure;
            }

            @Override
            public void execute(SqlStatement statement, SqlContext context, RewriteData data) throws Exception
            {
                ran.add(failure == null ? "ok" : failure.getClass().getSimpleName());
                if (failure != null)
                    throw failure;
            }
        }
        // An ordinary exception is collected and the next step still runs.
        new Step(new Step(null, null), new IllegalStateException()).executeSafely(null, null, null);
        assertEquals(List.of("IllegalStateException", "ok"), ran);
        assertEquals(1, collected.size());

        ran.clear();
        // An InterruptedException is collected too, bringing the total to 2, but the next step is
        // skipped.
        new Step(new Step(null, null), new InterruptedException()).executeSafely(null, null, null);
        assertEquals(List.of("InterruptedException"), ran);
        assertEquals(2, collected.size());
    }
}
