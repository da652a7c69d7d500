/*
 * Holds the parsed parts of a SELECT and hands them to the engine through the QueryNode accessors,
 * with the first FROM table serving as both getFrom and getTable. The list fields start empty
 * rather than null while where and having stay null when absent, and toString tests exactly these
 * to decide which clauses to print. clone gives the copy its own lists so it can be reshaped
 * without touching this statement.
 */
package ValnoNia;

/**
 * SELECT [DISTINCT] items [FROM tables] [WHERE] [GROUP BY] [HAVING] [ORDER BY] [LIMIT n [OFFSET m]].
 * Limit and offset are -1 when not given.
 */
public class SelectStatement extends QueryNode
{
  private boolean distinct;
  private ObjectList<SelectItem> items = new ObjectList<SelectItem>();
  private ObjectList<TableReference> tables = new ObjectList<TableReference>();
  private SearchCondition where;
  private ObjectList<SqlExpression> groupBy = new ObjectList<SqlExpression>();
  private SearchCondition having;
  private ObjectList<OrderItem> orderBy = new ObjectList<OrderItem>();
  /**
   * -1 means no LIMIT; toString prints the clause only for values of 0 or more.
   */
  private int limit = -1;
  private int offset = -1;

  public SelectStatement()
  {
    super(StatementType.SELECT);
  }

  @Override
  public ObjectList<SelectItem> getSelectItems()
  {
    return items;
  }

  @Override
  public TableReference getFrom()
  {
    return getTable();
  }

  @Override
  public ObjectList<ColumnReference> getColumns()
  {
    // Only items whose expression is a plain column are collected; wildcards and computed
    // expressions are left out, so the result can be shorter than the select list.
    ObjectList<ColumnReference> columns = new ObjectList<ColumnReference>();
    for (SelectItem item : items)
    {
      if (item.getExpression() instanceof ColumnReference)
      {
        columns.add((ColumnReference) item.getExpression());
      }
    }
    return columns;
  }

  @Override
  public TableReference getTable()
  {
    // Null when there is no FROM clause; further tables of a comma join are reachable only through
    // getTables.
    return tables.size() == 0 ? null : tables.get(0);
  }

  public ObjectList<TableReference> getTables()
  {
    return tables;
  }

  public void setTables(ObjectList<TableReference> tables)
  {
    this.tables = tables;
  }

  @Override
  public SearchCondition getWhere()
  {
    return where;
  }

  @Override
  public void setWhere(SearchCondition where)
  {
    this.where = where;
  }

  public boolean isDistinct()
  {
    return distinct;
  }

  public void setDistinct(boolean distinct)
  {
    this.distinct = distinct;
  }

  public ObjectList<SqlExpression> getGroupBy()
  {
    return groupBy;
  }

  public SearchCondition getHaving()
  {
    return having;
  }

  public void setHaving(SearchCondition having)
  {
    this.having = having;
  }

  public ObjectList<OrderItem> getOrderBy()
  {
    return orderBy;
  }

  public int getLimit()
  {
    return limit;
  }

  public void setLimit(int limit)
  {
    this.limit = limit;
  }

  public int getOffset()
  {
    return offset;
  }

  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  @Override
  public Object clone()
  {
    SelectStatement copy = (SelectStatement) super.clone();
    // Replaces the copied list references with clones, so adding or removing entries on the copy
    // leaves this statement's lists as they were; where and having are not cloned here.
    copy.items = (ObjectList<SelectItem>) items.clone();
    copy.tables = (ObjectList<TableReference>) tables.clone();
    copy.groupBy = (ObjectList<SqlExpression>) groupBy.clone();
    copy.orderBy = (ObjectList<OrderItem>) orderBy.clone();
    return copy;
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder("SELECT ");
    if (distinct)
    {
      text.append("DISTINCT ");
    }
    text.append(items);
    if (tables.size() > 0)
    {
      text.append(" FROM ").append(tables);
    }
    if (where != null)
    {
      text.append(" WHERE ").append(where);
    }
    if (groupBy.size() > 0)
    {
      text.append(" GROUP BY ").append(groupBy);
    }
    if (having != null)
    {
      text.append(" HAVING ").append(having);
    }
    if (orderBy.size() > 0)
    {
      text.append(" ORDER BY ").append(orderBy);
    }
    // Limit and offset are checked separately, so offset 5 with limit -1 prints "... OFFSET 5"
    // with no LIMIT.
    if (limit >= 0)
    {
      text.append(" LIMIT ").append(limit);
    }
    if (offset >= 0)
    {
      text.append(" OFFSET ").append(offset);
    }
    return text.toString();
  }
}
