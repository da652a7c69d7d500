/*
 * Runs SELECT, INSERT, UPDATE and DELETE statements over a GatewayAccess. For a SELECT it reads
 * each FROM entry through access.search, with the WHERE comparisons that concern that table bound
 * to their parameter values. It then works on the returned rows in memory in this order: joins,
 * the full WHERE, grouping and HAVING, the select list with DISTINCT, ORDER BY, and finally
 * offset, limit and maxRows. Subqueries run through the same select method via the evaluator's
 * callback. UPDATE and DELETE fetch the matching rows the same way and then call the provider once
 * per row with its key values.
 */
package ValnoNia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs parsed statements against the provider: reads the tables (the server takes what it can of
 * WHERE), then joins, filters, groups, projects, orders and limits the rows itself; writes go
 * through the provider row by row, found by their keys.
 */
final class QueryEngine
{
  /** Rows with the shape of their columns. */
  private static final class Source
  {
    /**
     * Each row array holds one value per shape column, in shape order.
     */
    final RowShape shape;
    final List<Object[]> rows;

    Source(RowShape shape, List<Object[]> rows)
    {
      this.shape = shape;
      this.rows = rows;
    }
  }

  private final GatewayAccess access;
  /** The labels the rewrite steps put on the statement's nodes. */
  private final RewriteData labels;

  QueryEngine(GatewayAccess access)
  {
    this(access, new RewriteData());
  }

  QueryEngine(GatewayAccess access, RewriteData labels)
  {
    this.access = access;
    // The labels are only read here: FullOuterJoin turns a join into FULL, and PredictTrue keeps a
    // comparison from being sent to the server.
    this.labels = labels;
  }

  // ---- SELECT

  /** The rows of a SELECT; maxRows 0 means no cap. */
  RowData select(SelectStatement select, Object[] parameters, int maxRows) throws Exception
  {
    Source source = null;
    ObjectList<TableReference> tables = select.getTables();
    // With one table and no joins every top-level comparison is sent, qualified or not; with more
    // tables only comparisons qualified by that table's name are.
    boolean single = tables.size() == 1 && !tables.get(0).hasJoin();
    for (TableReference entry : tables)
    {
      Source next = entry(entry, select.getWhere(), single, parameters);
      // Comma-separated FROM entries are cross-joined left to right, and the WHERE below then
      // filters every combination.
      source = source == null ? next : join(source, next, null, null, JoinType.CROSS, parameters);
    }
    if (source == null)
    {
      // A SELECT without FROM works on one empty row, so SELECT 1+1 gives one row.
      List<Object[]> one = new ArrayList<Object[]>();
      one.add(new Object[0]);
      source = new Source(new RowShape(), one);
    }
    ExpressionEvaluator evaluator = evaluator(source.shape, parameters);
    // Unknown columns fail here before any row is tested, so a mistyped name is an error even when
    // no rows came back.
    check(source.shape, select.getWhere());
    check(source.shape, select.getHaving());
    for (SqlExpression expression : select.getGroupBy())
    {
      check(source.shape, expression);
    }

    List<Object[]> rows = new ArrayList<Object[]>();
    for (Object[] row : source.rows)
    {
      // The whole WHERE runs again on the server's rows because the server may have received only
      // part of it; only TRUE keeps a row, so NULL drops it like FALSE.
      if (select.getWhere() == null || Boolean.TRUE.equals(evaluator.test(select.getWhere(), row, null)))
      {
        rows.add(row);
      }
    }

    // the select list
    List<SqlExpression> expressions = new ArrayList<SqlExpression>();
    List<String> names = new ArrayList<String>();
    List<Integer> types = new ArrayList<Integer>();
    // The select is grouped when it has GROUP BY or an aggregate in HAVING, and also when any
    // select item holds an aggregate, which the loop below adds.
    boolean grouped = select.getGroupBy().size() > 0 || ExpressionEvaluator.hasAggregate(select.getHaving());
    for (SelectItem item : select.getSelectItems())
    {
      if (item.isWildcard())
      {
        boolean found = false;
        for (int i = 0; i < source.shape.size(); i++)
        {
          // A qualified wildcard keeps only the columns of that table; t.* naming no FROM table is
          // an error.
          if (item.getQualifier() == null || item.getQualifier().equalsIgnoreCase(source.shape.qualifiers.get(i)))
          {
            expressions.add(new ColumnReference(source.shape.qualifiers.get(i), source.shape.names.get(i)));
            names.add(source.shape.names.get(i));
            types.add(source.shape.types.get(i));
            found = true;
          }
        }
        if (!found && item.getQualifier() != null)
        {
          throw new DataException(0, Messages.format("The table '{0}' is not in the FROM clause.", new Object[] { item.getQualifier() }));
        }
        continue;
      }
      SqlExpression expression = item.getExpression();
      grouped |= ExpressionEvaluator.hasAggregate(expression);
      expressions.add(expression);
      // Without alias, name or function name, the column is called "Expr" plus its position among
      // the output expressions, counting wildcard columns, so in SELECT *, a+b over two columns it
      // is Expr3.
      String name = item.getAlias() != null ? item.getAlias() : item.getName() != null ? item.getName()
        : item.getFunctionName() != null ? item.getFunctionName() : "Expr" + (expressions.size());
      names.add(name);
      types.add(Integer.valueOf(evaluator.typeOf(expression)));
    }

    // the rows, or the groups, the output is made of: { representative row, group }
    List<Object[]> units = new ArrayList<Object[]>();
    if (grouped)
    {
      Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<List<Object>, List<Object[]>>();
      // Without GROUP BY the whole filtered set is one group even when empty, so SELECT COUNT(*)
      // over no rows still gives one row; the loop below then runs over an empty list.
      if (select.getGroupBy().size() == 0)
      {
        groups.put(new ArrayList<Object>(), rows);
      }
      for (Object[] row : select.getGroupBy().size() == 0 ? new ArrayList<Object[]>() : rows)
      {
        List<Object> key = new ArrayList<Object>();
        for (SqlExpression expression : select.getGroupBy())
        {
          key.add(evaluator.evaluate(expression, row, null));
        }
        // The key is a list of the GROUP BY values, so groups are matched by List.equals and kept
        // in first-seen order.
        groups.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(row);
      }
      for (List<Object[]> group : groups.values())
      {
        // An empty group has no representative row, and its expressions are evaluated with a null
        // row and the empty group.
        Object[] first = group.isEmpty() ? null : group.get(0);
        if (select.getHaving() == null || Boolean.TRUE.equals(evaluator.test(select.getHaving(), first, group)))
        {
          units.add(new Object[] { first, group });
        }
      }
    }
    else
    {
      for (Object[] row : rows)
      {
        units.add(new Object[] { row, null });
      }
    }

    // values and order keys
    int count = expressions.size();
    ObjectList<OrderItem> order = select.getOrderBy();
    List<Object[]> output = new ArrayList<Object[]>();
    Set<List<Object>> seen = new HashSet<List<Object>>();
    for (Object[] unit : units)
    {
      Object[] row = (Object[]) unit[0];
      @SuppressWarnings("unchecked")
      List<Object[]> group = (List<Object[]>) unit[1];
      // Each output array holds the select values followed by one sort key per ORDER BY entry; the
      // keys are cut off before returning.
      Object[] values = new Object[count + order.size()];
      for (int i = 0; i < count; i++)
      {
        values[i] = SqlValues.convert(evaluator.evaluate(expressions.get(i), row, group), types.get(i).intValue());
      }
      // DISTINCT compares only the select values and runs before the sort keys are filled, so the
      // first row of a set of duplicates is kept.
      if (select.isDistinct() && !seen.add(Arrays.asList(values).subList(0, count)))
      {
        continue;
      }
      for (int k = 0; k < order.size(); k++)
      {
        SqlExpression key = order.get(k).getExpression();
        // An entry naming an output column reuses its converted value; any other is evaluated on
        // the row or group, so sorting by a column that is not selected works.
        int index = outputIndex(key, names, expressions);
        values[count + k] = index >= 0 ? values[index] : evaluator.evaluate(key, row, group);
      }
      output.add(values);
    }
    if (order.size() > 0)
    {
      output.sort(new Comparator<Object[]>()
      {
        @Override
        public int compare(Object[] a, Object[] b)
        {
          for (int k = 0; k < order.size(); k++)
          {
            Object x = a[count + k];
            Object y = b[count + k];
            // NULL sorts before every value ascending and after every value descending, since
            // negating c flips that too.
            int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : SqlValues.compare(x, y);
            if (c != 0)
            {
              return order.get(k).isDescending() ? -c : c;
            }
          }
          return 0;
        }
      });
    }
    // A negative offset counts as 0 and one past the end gives no rows; a negative limit means no
    // limit, and maxRows caps the count again from the offset. With 10 rows, offset 8 and limit 5,
    // rows 8 and 9 are returned.
    int from = Math.min(output.size(), Math.max(0, select.getOffset()));
    int to = select.getLimit() >= 0 ? Math.min(output.size(), from + select.getLimit()) : output.size();
    if (maxRows > 0)
    {
      to = Math.min(to, from + maxRows);
    }
    List<Object[]> result = new ArrayList<Object[]>();
    for (Object[] values : output.subList(from, to))
    {
      // copyOf drops the trailing sort keys.
      result.add(Arrays.copyOf(values, count));
    }
    int[] typeArray = new int[count];
    for (int i = 0; i < count; i++)
    {
      typeArray[i] = types.get(i).intValue();
    }
    return new RowData(names.toArray(new String[0]), typeArray, result);
  }

  /** The output column an ORDER BY entry names by position or as the column it shows (aliases are replaced before), or -1. */
  private static int outputIndex(SqlExpression key, List<String> names, List<SqlExpression> expressions)
  {
    // Positions are 1-based: ORDER BY 2 sorts by the second output column, and 0 or a number above
    // the column count is an error.
    if (key instanceof Literal && ((Literal) key).getValue() instanceof Long)
    {
      long position = (Long) ((Literal) key).getValue();
      if (position < 1 || position > names.size())
      {
        throw new DataException(0, Messages.format("The ORDER BY position {0} is out of range.", new Object[] { Long.valueOf(position) }));
      }
      return (int) position - 1;
    }
    // An unqualified column matches an output that is the same plain column, ignoring case.
    if (key instanceof ColumnReference && ((ColumnReference) key).getQualifier() == null)
    {
      for (int i = 0; i < names.size(); i++)
      {
        if (expressions.get(i) instanceof ColumnReference && ((ColumnReference) expressions.get(i)).getName().equalsIgnoreCase(((ColumnReference) key).getName()))
        {
          return i;
        }
      }
    }
    return -1;
  }

  private ExpressionEvaluator evaluator(RowShape shape, final Object[] parameters)
  {
    // Subqueries run by calling select again with the same parameters and no row cap.
    return new ExpressionEvaluator(shape, parameters, sub -> select(sub, parameters, 0), access);
  }

  /** Fails on a column the shape does not have. */
  private static void check(RowShape shape, SqlExpression expression)
  {
    // Only these node kinds are walked; variables and nodes of any other kind are not examined.
    if (expression instanceof ColumnReference && !((ColumnReference) expression).isVariable())
    {
      shape.require(((ColumnReference) expression).getQualifier(), ((ColumnReference) expression).getName());
    }
    else if (expression instanceof BinaryCondition)
    {
      check(shape, ((BinaryCondition) expression).getLeft());
      check(shape, ((BinaryCondition) expression).getRight());
    }
    else if (expression instanceof ComparisonCondition)
    {
      check(shape, ((ComparisonCondition) expression).getLeft());
      check(shape, ((ComparisonCondition) expression).getRight());
    }
    else if (expression instanceof NotCondition)
    {
      check(shape, ((NotCondition) expression).getCondition());
    }
    else if (expression instanceof BinaryExpression)
    {
      check(shape, ((BinaryExpression) expression).getLeft());
      check(shape, ((BinaryExpression) expression).getRight());
    }
    else if (expression instanceof FunctionCall)
    {
      for (SqlExpression argument : ((FunctionCall) expression).getArguments())
      {
        check(shape, argument);
      }
    }
  }

  /** A FROM entry with its join chain. */
  private Source entry(TableReference entry, SearchCondition where, boolean single, Object[] parameters) throws Exception
  {
    // Each table gets only the comparisons sent for it, with parameters bound; joins and the rest
    // of the WHERE are applied afterwards in memory.
    Source source = primary(entry, bind(sent(where, entry, single), parameters), parameters);
    JoinClause join = entry.getJoin();
    List<SearchCondition> later = new ArrayList<SearchCondition>();
    while (join != null)
    {
      Source right = primary(join.getTable(), bind(sent(where, join.getTable(), single), parameters), parameters);
      JoinType type = labels.isMarked(join, RewriteStep.FullOuterJoin) ? JoinType.FULL : join.getType();
      SearchCondition condition = join.getCondition();
      // an INNER join's ON naming a table joined further on (a flattened nested join) holds once that table is joined
      if (type == JoinType.INNER && !resolves(source.shape.join(right.shape), condition))
      {
        // The join then runs with no condition, keeping every pair, and the held-back condition
        // filters the rows once the shape has every column it names.
        later.add(condition);
        condition = null;
      }
      source = join(source, right, condition, join.getColumns(), type, parameters);
      for (SearchCondition pending : new ArrayList<SearchCondition>(later))
      {
        if (resolves(source.shape, pending))
        {
          later.remove(pending);
          ExpressionEvaluator evaluator = evaluator(source.shape, parameters);
          List<Object[]> rows = new ArrayList<Object[]>();
          for (Object[] row : source.rows)
          {
            if (Boolean.TRUE.equals(evaluator.test(pending, row, null)))
            {
              rows.add(row);
            }
          }
          source = new Source(source.shape, rows);
        }
      }
      join = join.getTable().getJoin();
    }
    // A condition that still names an unknown column after the last join fails here.
    for (SearchCondition pending : later)
    {
      check(source.shape, pending);
    }
    return source;
  }

  /** True when every column the condition names is in the shape. */
  private static boolean resolves(RowShape shape, SqlExpression condition)
  {
    try
    {
      check(shape, condition);
      return true;
    }
    catch (DataException e)
    {
      return false;
    }
  }

  /** One table of FROM without its join: a named table, a derived SELECT or a parenthesized entry. */
  private Source primary(TableReference table, SearchCondition where, Object[] parameters) throws Exception
  {
    // A derived SELECT's columns take the entry's alias as qualifier; a parenthesized entry keeps
    // its own qualifiers unless it has an alias.
    if (table.getQuery() != null || table.isDerived())
    {
      RowShape shape = new RowShape();
      List<Object[]> rows;
      if (table.getQuery() != null)
      {
        RowData data = select(table.getQuery(), parameters, 0);
        for (int i = 0; i < data.names.length; i++)
        {
          shape.add(table.getAlias(), data.names[i], data.types[i]);
        }
        rows = data.rows;
      }
      else
      {
        Source inner = entry(table.getSubquery(), null, false, parameters);
        for (int i = 0; i < inner.shape.size(); i++)
        {
          shape.add(table.hasAlias() ? table.getAlias() : inner.shape.qualifiers.get(i), inner.shape.names.get(i), inner.shape.types.get(i));
        }
        rows = inner.rows;
      }
      return new Source(shape, rows);
    }
    // A named table's columns are qualified by its exposed name, and the server returns only rows
    // meeting the sent condition.
    ColumnInfo[] columns = access.getColumns(table.getQualifier(), table.getName());
    RowShape shape = new RowShape();
    for (ColumnInfo column : columns)
    {
      shape.add(table.getExposedName(), column.getName(), column.getType());
    }
    RowData data = access.search(table.getQualifier(), table.getName(), columns, where);
    return new Source(shape, data.rows);
  }

  private Source join(Source left, Source right, SearchCondition condition, ObjectList<String> using, JoinType type, Object[] parameters)
    throws Exception
  {
    // The joined shape lists the left columns and then the right ones, and each combined row is
    // laid out the same way.
    RowShape shape = left.shape.join(right.shape);
    ExpressionEvaluator evaluator = evaluator(shape, parameters);
    check(shape, condition);
    int[][] pairs = null;
    if (using != null)
    {
      pairs = new int[using.size()][];
      for (int i = 0; i < using.size(); i++)
      {
        // Each USING name must exist on both sides; the right index is shifted by the left width.
        pairs[i] = new int[] { left.shape.require(null, using.get(i)), left.shape.size() + right.shape.require(null, using.get(i)) };
      }
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    boolean[] rightMatched = new boolean[right.rows.size()];
    int width = shape.size();
    for (Object[] l : left.rows)
    {
      boolean matched = false;
      for (int r = 0; r < right.rows.size(); r++)
      {
        Object[] row = Arrays.copyOf(l, width);
        System.arraycopy(right.rows.get(r), 0, row, l.length, right.shape.size());
        boolean ok = true;
        if (pairs != null)
        {
          for (int[] pair : pairs)
          {
            // USING compares the two values, and a NULL on either side never matches.
            ok &= row[pair[0]] != null && row[pair[1]] != null && SqlValues.compare(row[pair[0]], row[pair[1]]) == 0;
          }
        }
        else if (condition != null)
        {
          ok = Boolean.TRUE.equals(evaluator.test(condition, row, null));
        }
        if (ok)
        {
          rows.add(row);
          matched = true;
          rightMatched[r] = true;
        }
      }
      // LEFT and FULL keep an unmatched left row with nulls in the right columns; a join with no
      // condition matches every pair.
      if (!matched && (type == JoinType.LEFT || type == JoinType.FULL))
      {
        rows.add(Arrays.copyOf(l, width));
      }
    }
    // For RIGHT and FULL each right row that never matched is added after all left rows, with
    // nulls in the left columns.
    if (type == JoinType.RIGHT || type == JoinType.FULL)
    {
      for (int r = 0; r < right.rows.size(); r++)
      {
        if (!rightMatched[r])
        {
          Object[] row = new Object[width];
          System.arraycopy(right.rows.get(r), 0, row, left.shape.size(), right.shape.size());
          rows.add(row);
        }
      }
    }
    return new Source(shape, rows);
  }

  /**
   * The operands of the WHERE's top-level AND the server gets with the table's rows: those not labelled PredictTrue
   * and, when the select joins tables, whose column the table's name qualifies; null when none.
   */
  private SearchCondition sent(SqlExpression where, TableReference table, boolean single)
  {
    if (where instanceof BinaryCondition && ((BinaryCondition) where).getOperator() == LogicalOperator.And)
    {
      SearchCondition left = sent(((BinaryCondition) where).getLeft(), table, single);
      SearchCondition right = sent(((BinaryCondition) where).getRight(), table, single);
      // Kept comparisons from both sides are rebuilt into a new AND tree; OR, NOT and any other
      // node are not sent.
      return left == null ? right : right == null ? left : new BinaryCondition(left, LogicalOperator.And, right);
    }
    if (!(where instanceof ComparisonCondition) || labels.isMarked(where, RewriteStep.PredictTrue))
    {
      return null;
    }
    ComparisonCondition comparison = (ComparisonCondition) where;
    SqlExpression column = comparison.getLeft() instanceof ColumnReference ? comparison.getLeft() : comparison.getRight();
    // The column is the left side when that is a column reference, else the right. In a join the
    // comparison goes only with the table whose exposed name qualifies that column: t.a = 5 goes
    // with t, but an unqualified a = 5 goes with no table.
    return single || (column instanceof ColumnReference && table.getExposedName() != null
      && table.getExposedName().equalsIgnoreCase(((ColumnReference) column).getQualifier())) ? comparison : null;
  }

  /** The condition with its ? parameters replaced by their values, for the server. */
  static SearchCondition bind(SearchCondition condition, Object[] parameters)
  {
    return (SearchCondition) bindExpression(condition, parameters);
  }

  private static SqlExpression bindExpression(SqlExpression expression, Object[] parameters)
  {
    if (expression instanceof ParameterMarker)
    {
      int index = ((ParameterMarker) expression).getIndex();
      // Markers are 1-based; a marker past the given values, or with no values at all, binds to
      // NULL.
      return new Literal(parameters != null && index <= parameters.length ? parameters[index - 1] : null);
    }
    if (expression instanceof BinaryCondition)
    {
      BinaryCondition binary = (BinaryCondition) expression;
      return new BinaryCondition(bindExpression(binary.getLeft(), parameters), binary.getOperator(), bindExpression(binary.getRight(), parameters));
    }
    if (expression instanceof ComparisonCondition)
    {
      ComparisonCondition comparison = (ComparisonCondition) expression;
      return new ComparisonCondition(bindExpression(comparison.getLeft(), parameters), comparison.getOperator(),
        bindExpression(comparison.getRight(), parameters));
    }
    if (expression instanceof NotCondition)
    {
      return new NotCondition(bindExpression(((NotCondition) expression).getCondition(), parameters));
    }
    if (expression instanceof BinaryExpression)
    {
      BinaryExpression binary = (BinaryExpression) expression;
      return new BinaryExpression(bindExpression(binary.getLeft(), parameters), binary.getOperator(), bindExpression(binary.getRight(), parameters));
    }
    if (expression instanceof ValueList)
    {
      ObjectList<SqlExpression> values = new ObjectList<SqlExpression>();
      for (SqlExpression value : ((ValueList) expression).getValues())
      {
        values.add(bindExpression(value, parameters));
      }
      return new ValueList(values);
    }
    // Any other node is returned as it is, so markers inside it stay unbound.
    return expression;
  }

  // ---- INSERT, UPDATE, DELETE

  int insert(InsertStatement insert, Object[] parameters) throws Exception
  {
    TableReference table = insert.getTable();
    ColumnInfo[] columns = access.getColumns(table.getQualifier(), table.getName());
    ColumnList list = new ColumnList(columns);
    ExpressionEvaluator evaluator = evaluator(new RowShape(), parameters);
    int count = 0;
    for (ObjectList<SqlExpression> row : insert.getRows())
    {
      // Without a column list each VALUES row must give one value per table column, in table
      // order.
      if (insert.getColumnNames() == null && row.size() != columns.length)
      {
        throw new DataException(0, Messages.format("The table '{0}' has {1} columns but the INSERT gives {2} values.",
          new Object[] { table.getName(), Integer.valueOf(columns.length), Integer.valueOf(row.size()) }));
      }
      Map<String, Object> values = new LinkedHashMap<String, Object>();
      for (int i = 0; i < row.size(); i++)
      {
        ColumnInfo column = insert.getColumnNames() == null ? columns[i] : column(list, insert.getColumnNames().get(i), table);
        // Values are evaluated with no row, converted to the column's type and keyed by the
        // table's own spelling of the column name.
        values.put(column.getName(), SqlValues.convert(evaluator.evaluate(row.get(i), null, null), column.getType()));
      }
      count += access.insert(table.getQualifier(), table.getName(), values);
    }
    return count;
  }

  int update(UpdateStatement update, Object[] parameters) throws Exception
  {
    TableReference table = update.getTable();
    ColumnInfo[] columns = access.getColumns(table.getQualifier(), table.getName());
    ColumnList list = new ColumnList(columns);
    for (Assignment assignment : update.getAssignments())
    {
      // Every assigned column is checked before any row is read, so an unknown column fails before
      // anything is changed.
      column(list, assignment.getColumn(), table);
    }
    Source source = matching(table, columns, update.getWhere(), parameters);
    ExpressionEvaluator evaluator = evaluator(source.shape, parameters);
    int count = 0;
    for (Object[] row : source.rows)
    {
      Map<String, Object> values = new LinkedHashMap<String, Object>();
      for (Assignment assignment : update.getAssignments())
      {
        ColumnInfo column = column(list, assignment.getColumn(), table);
        // Assignments are evaluated on the row's old values, so SET a = b, b = a swaps the two.
        values.put(column.getName(), SqlValues.convert(evaluator.evaluate(assignment.getValue(), row, null), column.getType()));
      }
      // Each matching row is updated on its own, identified by its key values, and the counts are
      // summed.
      count += access.update(table.getQualifier(), table.getName(), keys(table, columns, row), values);
    }
    return count;
  }

  int delete(DeleteStatement delete, Object[] parameters) throws Exception
  {
    TableReference table = delete.getTable();
    ColumnInfo[] columns = access.getColumns(table.getQualifier(), table.getName());
    Source source = matching(table, columns, delete.getWhere(), parameters);
    int count = 0;
    for (Object[] row : source.rows)
    {
      count += access.delete(table.getQualifier(), table.getName(), keys(table, columns, row));
    }
    return count;
  }

  /** The rows of a table that meet the condition. */
  private Source matching(TableReference table, ColumnInfo[] columns, SearchCondition where, Object[] parameters) throws Exception
  {
    RowShape shape = new RowShape();
    for (ColumnInfo column : columns)
    {
      shape.add(table.getExposedName(), column.getName(), column.getType());
    }
    check(shape, where);
    // The server gets the whole bound WHERE, and its rows are tested again here against the WHERE,
    // with the evaluator supplying the parameters.
    RowData data = access.search(table.getQualifier(), table.getName(), columns, bind(where, parameters));
    ExpressionEvaluator evaluator = evaluator(shape, parameters);
    List<Object[]> rows = new ArrayList<Object[]>();
    for (Object[] row : data.rows)
    {
      if (where == null || Boolean.TRUE.equals(evaluator.test(where, row, null)))
      {
        rows.add(row);
      }
    }
    return new Source(shape, rows);
  }

  private static Map<String, Object> keys(TableReference table, ColumnInfo[] columns, Object[] row)
  {
    Map<String, Object> keys = new LinkedHashMap<String, Object>();
    for (int i = 0; i < columns.length; i++)
    {
      if (columns[i].isKey())
      {
        // Row values are indexed like columns, since the search asked for exactly these columns in
        // this order.
        keys.put(columns[i].getName(), row[i]);
      }
    }
    if (keys.isEmpty())
    {
      // This runs per matching row, so a keyless table fails only when some row matched.
      throw new DataException(0, Messages.format("The table '{0}' has no key columns, so its rows cannot be changed.", new Object[] { table.getName() }));
    }
    return keys;
  }

  private static ColumnInfo column(ColumnList list, String name, TableReference table)
  {
    ColumnInfo column = list.find(name);
    if (column == null)
    {
      throw new DataException(0, Messages.format("The column '{0}' does not exist in the table '{1}'.", new Object[] { name, table.getName() }));
    }
    return column;
  }
}
