/*
 * Walks an expression tree recursively. evaluate dispatches on the node's class, test applies
 * three-valued logic to conditions and falls back to evaluate for other nodes, and typeOf derives
 * a JDBC type without reading rows. Columns resolve through the row shape to an index into the row
 * array. Aggregates read the group list they are given, while their argument is evaluated on each
 * member row with no group. Each subquery node runs once per evaluator and its rows are cached by
 * identity, so reusing one evaluator across rows reuses those results.
 */
package ValnoNia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates expressions and conditions on the engine's rows: columns, literals, ? parameters,
 * arithmetic, SQL functions of the registry, aggregates over a group, uncorrelated subqueries.
 * Conditions give TRUE, FALSE or null (unknown).
 */
final class ExpressionEvaluator
{
  /** Runs a subquery for the evaluator. */
  interface SubqueryRunner
  {
    /**
     * Gives a select's full result; the evaluator only reads first-column values and the first
     * column type from it.
     */
    RowData run(SelectStatement select) throws Exception;
  }

  private final RowShape shape;
  private final Object[] parameters;
  private final SubqueryRunner subqueries;
  private final EvaluationContext context;
  /**
   * Keyed by identity rather than equality, so two equal-looking subqueries run separately, while
   * the same node runs only once for this evaluator.
   */
  private final Map<SelectStatement, RowData> subqueryResults = new IdentityHashMap<SelectStatement, RowData>();

  ExpressionEvaluator(RowShape shape, Object[] parameters, SubqueryRunner subqueries, GatewayAccess access)
  {
    this.shape = shape;
    this.parameters = parameters;
    this.subqueries = subqueries;
    this.context = new EvaluationContext(access);
  }

  static boolean isAggregate(String name)
  {
    // Names match exactly, so a lower-case count is not taken as an aggregate here.
    return name.equals("COUNT") || name.equals("SUM") || name.equals("MIN") || name.equals("MAX") || name.equals("AVG");
  }

  /** True when the expression holds an aggregate call. */
  static boolean hasAggregate(SqlExpression expression)
  {
    // Looks only into function arguments, arithmetic and the three condition kinds; an aggregate
    // inside a subquery or a value list is not found.
    if (expression instanceof FunctionCall)
    {
      FunctionCall call = (FunctionCall) expression;
      if (isAggregate(call.getName()))
      {
        return true;
      }
      for (SqlExpression argument : call.getArguments())
      {
        if (hasAggregate(argument))
        {
          return true;
        }
      }
      return false;
    }
    if (expression instanceof BinaryExpression)
    {
      return hasAggregate(((BinaryExpression) expression).getLeft()) || hasAggregate(((BinaryExpression) expression).getRight());
    }
    if (expression instanceof BinaryCondition)
    {
      return hasAggregate(((BinaryCondition) expression).getLeft()) || hasAggregate(((BinaryCondition) expression).getRight());
    }
    if (expression instanceof ComparisonCondition)
    {
      return hasAggregate(((ComparisonCondition) expression).getLeft()) || hasAggregate(((ComparisonCondition) expression).getRight());
    }
    if (expression instanceof NotCondition)
    {
      return hasAggregate(((NotCondition) expression).getCondition());
    }
    return false;
  }

  Object parameter(int index)
  {
    // Markers are numbered from 1: with three bound values, indexes 1 to 3 read slots 0 to 2, and
    // index 0 or 4 fails.
    if (parameters == null || index < 1 || index > parameters.length)
    {
      throw new DataException(0, Messages.format("No value is bound to parameter {0}.", new Object[] { Integer.valueOf(index) }));
    }
    return parameters[index - 1];
  }

  /** The value of an expression on a row (null for none); group holds the rows aggregates run over. */
  Object evaluate(SqlExpression expression, Object[] row, List<Object[]> group) throws Exception
  {
    if (expression instanceof Literal)
    {
      return ((Literal) expression).getValue();
    }
    if (expression instanceof ParameterMarker)
    {
      return parameter(((ParameterMarker) expression).getIndex());
    }
    if (expression instanceof ColumnReference)
    {
      ColumnReference column = (ColumnReference) expression;
      if (column.isVariable())
      {
        throw new DataException(0, Messages.format("The variable '{0}' is not supported here.", new Object[] { column }));
      }
      // The column is resolved through the shape even when row is null, and only then does a
      // missing row give null.
      int index = shape.require(column.getQualifier(), column.getName());
      return row == null ? null : row[index];
    }
    if (expression instanceof BinaryExpression)
    {
      BinaryExpression binary = (BinaryExpression) expression;
      // Both sides are evaluated first, so SqlValues.arithmetic decides how a null operand
      // combines.
      return SqlValues.arithmetic(evaluate(binary.getLeft(), row, group), binary.getOperator(), evaluate(binary.getRight(), row, group));
    }
    if (expression instanceof FunctionCall)
    {
      return call((FunctionCall) expression, row, group);
    }
    if (expression instanceof SubqueryExpression)
    {
      RowData result = subquery(((SubqueryExpression) expression).getSelect());
      // A scalar subquery may give at most one row: no rows yields null, and one row yields its
      // first column.
      if (result.rows.size() > 1)
      {
        throw new DataException(0, "The subquery returned more than one row.");
      }
      return result.rows.isEmpty() ? null : result.rows.get(0)[0];
    }
    if (expression instanceof SearchCondition)
    {
      // A condition used as a value yields TRUE, FALSE or null.
      return test(expression, row, group);
    }
    throw new DataException(0, Messages.format("The expression {0} is not supported.", new Object[] { expression }));
  }

  private RowData subquery(SelectStatement select) throws Exception
  {
    RowData result = subqueryResults.get(select);
    // Filled on first use; later lookups of the same select node return the stored rows.
    if (result == null)
    {
      result = subqueries.run(select);
      subqueryResults.put(select, result);
    }
    return result;
  }

  private Object call(FunctionCall call, Object[] row, List<Object[]> group) throws Exception
  {
    String name = call.getName();
    if (isAggregate(name))
    {
      // A null group means per-row evaluation, or an aggregate's own argument, which aggregate
      // evaluates with a null group. This refuses nested forms such as SUM(COUNT(x)).
      if (group == null)
      {
        throw new DataException(0, Messages.format("The aggregate {0} is not allowed here.", new Object[] { call }));
      }
      return aggregate(call, group);
    }
    SqlFunction function = FunctionRegistry.find(name);
    if (function == null)
    {
      throw new DataException(0, Messages.format("The function '{0}' is not supported.", new Object[] { name }));
    }
    Object[] args = new Object[call.getArguments().size()];
    for (int i = 0; i < args.length; i++)
    {
      args[i] = evaluate(call.getArguments().get(i), row, group);
      // Timestamp arguments reach registry functions as DateValue.
      if (args[i] instanceof java.sql.Timestamp)
      {
        args[i] = new DateValue(((java.sql.Timestamp) args[i]).toLocalDateTime());
      }
    }
    return function.evaluate(context, args);
  }

  private Object aggregate(FunctionCall call, List<Object[]> group) throws Exception
  {
    String name = call.getName();
    if (call.isStar())
    {
      if (!name.equals("COUNT"))
      {
        throw new DataException(0, Messages.format("{0}(*) is not supported.", new Object[] { name }));
      }
      // COUNT(*) counts every member row, nulls included. Any other aggregate needs exactly one
      // argument.
      return Integer.valueOf(group.size());
    }
    if (call.getArguments().size() != 1)
    {
      throw new DataException(0, Messages.format("The function {0} takes 1 argument(s), but {1} were given.",
        new Object[] { name, Integer.valueOf(call.getArguments().size()) }));
    }
    List<Object> values = new ArrayList<Object>();
    for (Object[] member : group)
    {
      Object value = evaluate(call.getArguments().get(0), member, null);
      // Nulls are skipped, and under DISTINCT a value equal by SqlValues.compare to one already
      // kept is dropped. For example, 1, null, 1, 2 keeps [1, 1, 2], or [1, 2] with DISTINCT.
      if (value != null && !(call.isDistinct() && contains(values, value)))
      {
        values.add(value);
      }
    }
    if (name.equals("COUNT"))
    {
      // COUNT(x) counts the kept non-null values, so an empty group gives 0 here, while the other
      // aggregates give null.
      return Integer.valueOf(values.size());
    }
    if (values.isEmpty())
    {
      return null;
    }
    Object result = values.get(0);
    for (int i = 1; i < values.size(); i++)
    {
      Object value = values.get(i);
      // MIN and MAX replace the result only on a strict win, so the first of equal values stays.
      // SUM and AVG fold with +; for example, 2, 3, 5 sums to 10.
      if (name.equals("MIN") ? SqlValues.compare(value, result) < 0 : name.equals("MAX") ? SqlValues.compare(value, result) > 0 : false)
      {
        result = value;
      }
      else if (name.equals("SUM") || name.equals("AVG"))
      {
        result = SqlValues.arithmetic(result, "+", value);
      }
    }
    if (name.equals("AVG"))
    {
      // AVG divides the folded sum by the kept count as a double: 2, 3, 5 gives 10 / 3 = 3.333.
      return Double.valueOf(SqlValues.toNumber(result).doubleValue() / values.size());
    }
    return result;
  }

  private static boolean contains(List<Object> values, Object value)
  {
    // Equality here means SqlValues.compare returns 0, not equals().
    for (Object v : values)
    {
      if (SqlValues.compare(v, value) == 0)
      {
        return true;
      }
    }
    return false;
  }

  /** TRUE, FALSE or null (unknown) for a condition on a row. */
  Boolean test(SqlExpression condition, Object[] row, List<Object[]> group) throws Exception
  {
    if (condition instanceof BinaryCondition)
    {
      BinaryCondition binary = (BinaryCondition) condition;
      Boolean left = test(binary.getLeft(), row, group);
      // For AND, a FALSE left decides without evaluating the right. Otherwise a FALSE right wins,
      // then any unknown gives null: null AND FALSE is FALSE, and null AND TRUE is null.
      if (binary.getOperator() == LogicalOperator.And)
      {
        if (Boolean.FALSE.equals(left))
        {
          return Boolean.FALSE;
        }
        Boolean right = test(binary.getRight(), row, group);
        return Boolean.FALSE.equals(right) ? Boolean.FALSE : left == null || right == null ? null : Boolean.TRUE;
      }
      // OR mirrors AND: a TRUE on either side wins, otherwise any unknown gives null. So null OR
      // TRUE is TRUE, and null OR FALSE is null.
      if (Boolean.TRUE.equals(left))
      {
        return Boolean.TRUE;
      }
      Boolean right = test(binary.getRight(), row, group);
      return Boolean.TRUE.equals(right) ? Boolean.TRUE : left == null || right == null ? null : Boolean.FALSE;
    }
    if (condition instanceof NotCondition)
    {
      Boolean inner = test(((NotCondition) condition).getCondition(), row, group);
      // NOT leaves unknown as unknown.
      return inner == null ? null : Boolean.valueOf(!inner);
    }
    if (condition instanceof ComparisonCondition)
    {
      return compare((ComparisonCondition) condition, row, group);
    }
    Object value = evaluate(condition, row, group);
    // Any other expression is converted to BOOLEAN through SqlValues; a null value stays unknown.
    return value == null ? null : (Boolean) SqlValues.convert(value, Types.BOOLEAN);
  }

  private Boolean compare(ComparisonCondition comparison, Object[] row, List<Object[]> group) throws Exception
  {
    Object left = evaluate(comparison.getLeft(), row, group);
    ComparisonOperator operator = comparison.getOperator();
    if (operator == ComparisonOperator.IS_NULL || operator == ComparisonOperator.IS_NOT_NULL)
    {
      // IS NULL and IS NOT NULL always give TRUE or FALSE, never unknown.
      return Boolean.valueOf((left == null) == (operator == ComparisonOperator.IS_NULL));
    }
    if (operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN)
    {
      List<Object> values = new ArrayList<Object>();
      // A subquery on the right contributes only each row's first column.
      if (comparison.getRight() instanceof SubqueryExpression)
      {
        for (Object[] r : subquery(((SubqueryExpression) comparison.getRight()).getSelect()).rows)
        {
          values.add(r[0]);
        }
      }
      else
      {
        for (SqlExpression e : ((ValueList) comparison.getRight()).getValues())
        {
          values.add(evaluate(e, row, group));
        }
      }
      // The list is built before this check, so a null left side still evaluates its items and
      // then gives unknown.
      if (left == null)
      {
        return null;
      }
      // A match decides at once. With no match, any null in the list makes the result unknown: 3
      // IN (1, null) is null, and 3 NOT IN (1, 2) is TRUE.
      boolean sawNull = false;
      for (Object value : values)
      {
        if (value == null)
        {
          sawNull = true;
        }
        else if (SqlValues.compare(left, value) == 0)
        {
          return Boolean.valueOf(operator == ComparisonOperator.IN);
        }
      }
      return sawNull ? null : Boolean.valueOf(operator == ComparisonOperator.NOT_IN);
    }
    Object right = evaluate(comparison.getRight(), row, group);
    // Every remaining comparison with a null side is unknown.
    if (left == null || right == null)
    {
      return null;
    }
    if (operator == ComparisonOperator.LIKE || operator == ComparisonOperator.NOT_LIKE)
    {
      // The right side is the pattern and the left side the text, both taken as strings.
      boolean match = FilterMatcher.matchesPattern(right.toString(), left.toString());
      return Boolean.valueOf(match == (operator == ComparisonOperator.LIKE));
    }
    int order = SqlValues.compare(left, right);
    switch (operator)
    {
      case EQUAL:
        return Boolean.valueOf(order == 0);
      case NOT_EQUAL:
        return Boolean.valueOf(order != 0);
      case LESS:
        return Boolean.valueOf(order < 0);
      case LESS_EQUAL:
        return Boolean.valueOf(order <= 0);
      case GREATER:
        return Boolean.valueOf(order > 0);
      // Every operator not listed above falls here and is tested as greater-or-equal.
      default:
        return Boolean.valueOf(order >= 0);
    }
  }

  /** The JDBC type of an expression's values. */
  int typeOf(SqlExpression expression) throws Exception
  {
    if (expression instanceof ColumnReference && !((ColumnReference) expression).isVariable())
    {
      ColumnReference column = (ColumnReference) expression;
      // Variables skip this branch and, like other unmatched nodes, end up as VARCHAR.
      return shape.types.get(shape.require(column.getQualifier(), column.getName())).intValue();
    }
    if (expression instanceof Literal && ((Literal) expression).column != null)
    {
      // A literal tied to a column takes that column's type.
      return typeOf(((Literal) expression).column);
    }
    if (expression instanceof Literal)
    {
      Object value = ((Literal) expression).getValue();
      // A Long literal that fits in an int reports INTEGER, so 42L is INTEGER, while 5000000000L
      // takes the type SqlValues gives a Long.
      return value instanceof Long && (Long) value == ((Long) value).intValue() ? Types.INTEGER : SqlValues.typeOf(value);
    }
    if (expression instanceof ParameterMarker)
    {
      // The type comes from the bound value, so an unbound marker fails here just as in evaluate.
      return SqlValues.typeOf(parameter(((ParameterMarker) expression).getIndex()));
    }
    if (expression instanceof FunctionCall)
    {
      FunctionCall call = (FunctionCall) expression;
      String name = call.getName();
      if (name.equals("COUNT"))
      {
        return Types.INTEGER;
      }
      if (name.equals("AVG"))
      {
        return Types.DOUBLE;
      }
      if (isAggregate(name))
      {
        int type = call.getArguments().size() == 1 ? typeOf(call.getArguments().get(0)) : Types.VARCHAR;
        // SUM of INTEGER widens to BIGINT, and MIN, MAX and other SUMs keep their argument's type.
        // Without exactly one argument, the type is VARCHAR.
        return name.equals("SUM") && type == Types.INTEGER ? Types.BIGINT : type;
      }
      SqlFunction function = FunctionRegistry.find(name);
      return function == null ? Types.VARCHAR : function.getType();
    }
    if (expression instanceof BinaryExpression)
    {
      BinaryExpression binary = (BinaryExpression) expression;
      int left = typeOf(binary.getLeft());
      int right = typeOf(binary.getRight());
      // Checked in order: || or two VARCHARs give VARCHAR, then any DOUBLE gives DOUBLE, then any
      // DECIMAL gives DECIMAL, else BIGINT. So INTEGER + INTEGER is BIGINT and INTEGER + DECIMAL
      // is DECIMAL.
      if (binary.getOperator().equals("||") || (left == Types.VARCHAR && right == Types.VARCHAR))
      {
        return Types.VARCHAR;
      }
      if (left == Types.DOUBLE || right == Types.DOUBLE)
      {
        return Types.DOUBLE;
      }
      if (left == Types.DECIMAL || right == Types.DECIMAL)
      {
        return Types.DECIMAL;
      }
      return Types.BIGINT;
    }
    if (expression instanceof SubqueryExpression)
    {
      // Asking for the type runs the subquery, once, through the cache.
      return subquery(((SubqueryExpression) expression).getSelect()).types[0];
    }
    if (expression instanceof SearchCondition)
    {
      return Types.BOOLEAN;
    }
    return Types.VARCHAR;
  }
}
