/*
 * Holds one FROM entry whose fields are set only through Builder. builder takes the catalog,
 * schema and name, the with methods fill in the rest, and build copies the fields into a fresh
 * reference, so later builder calls don't change it. toBuilder starts a builder from every field
 * of an existing reference, which is how a changed copy is made. getQualifier, getExposedName and
 * isDerived derive values from the fields, and toString renders the entry in bracketed form with
 * its alias and join.
 */
package ValnoNia;

/**
 * An entry of FROM (immutable): a named table [catalog.][schema.]name, a parenthesized table
 * (getSubquery) or a derived SELECT (getQuery), with an alias and the join chain that follows it.
 */
public class TableReference extends SqlNode
{
  private String catalog;
  private String schema;
  private String name;
  private String alias;
  private JoinClause join;
  private TableReference subquery;
  private SelectStatement query;
  private ObjectList<String> columnAliases;
  private ObjectList<String> hints;
  private String sampling;
  private int position;
  private String typeName;

  private TableReference()
  {
  }

  public static Builder builder(String catalog, String schema, String name)
  {
    Builder builder = new Builder();
    builder.table.catalog = catalog;
    builder.table.schema = schema;
    builder.table.name = name;
    return builder;
  }

  /** A builder holding a copy of this reference. */
  public Builder toBuilder()
  {
    // The copy is shallow: the join, query, subquery and lists are the same objects as in this
    // reference.
    return builder(catalog, schema, name).withAlias(alias).withJoin(join).withSubquery(subquery).withQuery(query)
      .withColumnAliases(columnAliases).withHints(hints).withSampling(sampling).withPosition(position).withTypeName(typeName);
  }

  public String getCatalog()
  {
    return catalog;
  }

  public String getSchema()
  {
    return schema;
  }

  public String getName()
  {
    return name;
  }

  /** The schema (or catalog) the name is qualified with, or null. */
  public String getQualifier()
  {
    // Schema wins over catalog, so cat.sch.t gives sch, and a name qualified only by a catalog
    // gives the catalog.
    return schema != null ? schema : catalog;
  }

  /** The kind of object named (e.g. PROCEDURE for the target of EXEC), or null for a table. */
  public String getTypeName()
  {
    return typeName;
  }

  public boolean hasAlias()
  {
    return alias != null;
  }

  public String getAlias()
  {
    return alias;
  }

  /** The alias if there is one, else the name. */
  public String getExposedName()
  {
    return alias != null ? alias : name;
  }

  public boolean hasJoin()
  {
    return join != null;
  }

  public JoinClause getJoin()
  {
    return join;
  }

  /** True for a parenthesized table, and for a derived SELECT * of one table with no other clause. */
  public boolean isDerived()
  {
    return subquery != null || getSubquery() != null;
  }

  public TableReference getSubquery()
  {
    // An explicit parenthesized table is returned as it is. A derived query is treated as a plain
    // wrapper only when it has exactly one table, no join, and text equal to SELECT * FROM
    // followed by its rendered table list; in that case the inner table is returned, and otherwise
    // null.
    if (subquery != null || query == null || query.getTables().size() != 1 || query.getTable().hasJoin()
      || !query.toString().equals("SELECT * FROM " + query.getTables()))
    {
      return subquery;
    }
    return query.getTable();
  }

  public SelectStatement getQuery()
  {
    return query;
  }

  public ObjectList<String> getColumnAliases()
  {
    return columnAliases;
  }

  public ObjectList<String> getHints()
  {
    return hints;
  }

  public String getSampling()
  {
    return sampling;
  }

  public int getPosition()
  {
    return position;
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    // A derived query is printed in preference to a parenthesized table when both are set; the
    // name parts are printed only when neither is.
    if (query != null)
    {
      text.append('(').append(query).append(')');
    }
    else if (subquery != null)
    {
      text.append('(').append(subquery).append(')');
    }
    else
    {
      // Each name part is bracketed, so cat, sch and t render as [cat].[sch].[t], and an alias a
      // adds AS [a].
      if (catalog != null)
      {
        text.append('[').append(catalog).append("].");
      }
      if (schema != null)
      {
        text.append('[').append(schema).append("].");
      }
      text.append('[').append(name).append(']');
    }
    if (alias != null)
    {
      text.append(" AS [").append(alias).append(']');
    }
    if (join != null)
    {
      text.append(' ').append(join);
    }
    return text.toString();
  }

  /**
   * Builds a TableReference.
   */
  public static class Builder
  {
    private final TableReference table = new TableReference();

    public Builder withAlias(String alias)
    {
      table.alias = alias;
      return this;
    }

    public Builder withJoin(JoinClause join)
    {
      table.join = join;
      return this;
    }

    public Builder withSubquery(TableReference subquery)
    {
      table.subquery = subquery;
      return this;
    }

    public Builder withQuery(SelectStatement query)
    {
      table.query = query;
      return this;
    }

    public Builder withColumnAliases(ObjectList<String> columnAliases)
    {
      table.columnAliases = columnAliases;
      return this;
    }

    public Builder withHints(ObjectList<String> hints)
    {
      table.hints = hints;
      return this;
    }

    public Builder withSampling(String sampling)
    {
      table.sampling = sampling;
      return this;
    }

    public Builder withPosition(int position)
    {
      table.position = position;
      return this;
    }

    public Builder withTypeName(String typeName)
    {
      table.typeName = typeName;
      return this;
    }

    public TableReference build()
    {
      // Building into a new object lets one builder produce several references, none of which
      // changes when the builder is used again.
      TableReference copy = new TableReference();
      copy.catalog = table.catalog;
      copy.schema = table.schema;
      copy.name = table.name;
      copy.alias = table.alias;
      copy.join = table.join;
      copy.subquery = table.subquery;
      copy.query = table.query;
      copy.columnAliases = table.columnAliases;
      copy.hints = table.hints;
      copy.sampling = table.sampling;
      copy.position = table.position;
      copy.typeName = table.typeName;
      return copy;
    }
  }
}
