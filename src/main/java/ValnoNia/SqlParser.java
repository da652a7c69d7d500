/*
 * Recursive-descent parser that turns SQL text into statement trees. parse wraps the text in a
 * SqlTokenizer, and parseStatement dispatches on the first token to one method per statement; each
 * method consumes its own keyword and reads further tokens with peek, next, expect and accept.
 * Conditions and values descend through parseOr, parseAnd, parseNot, parsePredicate,
 * parseExpression, parseTerm, parseUnary and parsePrimary, each level binding tighter than the one
 * before. All parsing state lives in the tokenizer, so the single shared instance can serve any
 * number of calls. parseStatement and parseOtherStatement are protected, so a subclass can add
 * statements.
 */
package ValnoNia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SQL parser of the driver and the MySQL front end: SELECT, INSERT, UPDATE, DELETE, EXEC and CALL
 * here; the front end's statements through parseOtherStatement.
 */
public class SqlParser
{
  private static final SqlParser INSTANCE = new SqlParser();

  /** Words that end an expression or a name and so cannot be an alias. */
  private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
    "HAVING", "ORDER", "BY", "LIMIT", "OFFSET", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON",
    "USING", "UNION", "AS", "AND", "OR", "NOT", "SET", "VALUES", "INTO", "IS", "IN", "LIKE", "BETWEEN", "NULL",
    "DISTINCT", "ASC", "DESC", "CASE", "WHEN", "THEN", "ELSE", "END", "EXISTS"));

  public static SqlParser getInstance()
  {
    return INSTANCE;
  }

  /** The scope that binds a statement to the server instead of a database. */
  public Scope globalScope(SqlStatement statement)
  {
    // A null statement gives a scope with no text.
    return new Scope(statement == null ? null : statement.getText(), "INFORMATION_SCHEMA");
  }

  /** Parses one statement; a trailing ';' is allowed, anything else after it is an error. */
  public SqlStatement parse(String text) throws Exception
  {
    SqlTokenizer tokenizer = new SqlTokenizer(text);
    SqlStatement statement = parseStatement(tokenizer);
    // Only one trailing ';' is consumed, so "SELECT 1;;" fails at the check below.
    if (tokenizer.peek().matches(";"))
    {
      tokenizer.next();
    }
    if (!tokenizer.isAtEnd())
    {
      throw tokenizer.unexpected(tokenizer.peek());
    }
    // The trimmed text is stored only after the whole input was consumed, so a failed parse never
    // sets it.
    statement.setText(text.trim());
    return statement;
  }

  protected SqlStatement parseStatement(SqlTokenizer tokenizer) throws Exception
  {
    // The first token is only peeked; each parse method expects its own keyword again.
    SqlToken first = tokenizer.peek();
    if (first.matches("SELECT"))
    {
      return parseSelect(tokenizer);
    }
    if (first.matches("INSERT"))
    {
      return parseInsert(tokenizer);
    }
    if (first.matches("UPDATE"))
    {
      return parseUpdate(tokenizer);
    }
    if (first.matches("DELETE"))
    {
      return parseDelete(tokenizer);
    }
    if (first.matches("EXEC") || first.matches("EXECUTE"))
    {
      return parseExec(tokenizer);
    }
    // An opening brace starts the JDBC escape form {call proc(...)}, which parseCall closes with
    // '}'.
    if (first.matches("CALL") || first.matches("{"))
    {
      return parseCall(tokenizer);
    }
    // Text that none of the methods recognise ends in an error at its first token.
    SqlStatement statement = parseOtherStatement(tokenizer);
    if (statement == null)
    {
      throw tokenizer.unexpected(first);
    }
    return statement;
  }

  /** The front end's statements (CREATE DATABASE, DROP, SET, SHOW, USE, ...); null when the text is none of them. */
  protected SqlStatement parseOtherStatement(SqlTokenizer tokenizer) throws Exception
  {
    SqlToken first = tokenizer.peek();
    // Empty input and the transaction and lock statements all become an EmptyBlock, built from the
    // tokenizer as it stands.
    if (first.isEnd() || first.matches("BEGIN") || first.matches("START") || first.matches("COMMIT")
      || first.matches("ROLLBACK") || first.matches("LOCK") || first.matches("UNLOCK"))
    {
      return new EmptyBlock(tokenizer, null);
    }
    // Only unquoted identifiers are switched on; any other token maps to the empty word and so to
    // null.
    String word = first.type == SqlToken.IDENTIFIER ? first.text.toUpperCase() : "";
    // The second token is peeked before the first is consumed, so after next() below it is the
    // token at the head of the tokenizer.
    SqlToken second = tokenizer.peek(1);
    switch (word)
    {
      case "SET":
        tokenizer.next();
        return new SetStatement(tokenizer);
      case "SHOW":
        tokenizer.next();
        // SHOW @@x and SHOW @x read one variable; any other SHOW is a ShowStatement.
        return second.type == SqlToken.SYSTEM_VARIABLE || second.type == SqlToken.VARIABLE
          ? new ShowVariableStatement(tokenizer) : new ShowStatement(tokenizer);
      case "USE":
        tokenizer.next();
        return new UseStatement(tokenizer);
      case "DESC":
      case "DESCRIBE":
      case "EXPLAIN":
        tokenizer.next();
        // DESCRIBE or EXPLAIN followed by SELECT, INSERT, UPDATE or DELETE goes to
        // DescribeTableStatement; any other form goes to DescribeStatement.
        return second.matches("SELECT") || second.matches("INSERT") || second.matches("UPDATE")
          || second.matches("DELETE") ? new DescribeTableStatement(tokenizer) : new DescribeStatement(tokenizer);
      case "CREATE":
        tokenizer.next();
        // DATABASE is only peeked and left for CreateDatabaseStatement to read, whereas USER is
        // consumed by accept before CreateUserStatement.
        if (second.matches("DATABASE"))
        {
          return new CreateDatabaseStatement(tokenizer);
        }
        if (accept(tokenizer, "USER"))
        {
          return new CreateUserStatement(tokenizer);
        }
        return new CommandStatement(tokenizer);
      case "ALTER":
        tokenizer.next();
        if (accept(tokenizer, "USER"))
        {
          return new AlterUserStatement(tokenizer);
        }
        if (accept(tokenizer, "TABLE"))
        {
          // The table name is consumed here, so an ALTER TABLE without ADD CONSTRAINT reaches
          // CommandStatement with the tokenizer already past the name.
          TableReference table = TableName.parse(tokenizer).toReference();
          if (tokenizer.peek().matches("ADD") && tokenizer.peek(1).matches("CONSTRAINT"))
          {
            tokenizer.next();
            tokenizer.next();
            String constraint = tokenizer.next().text;
            // The definition is the raw text from this token's offset to the end. ALTER TABLE t
            // ADD CONSTRAINT pk PRIMARY KEY (id) gives the name pk and the definition PRIMARY KEY
            // (id).
            int start = tokenizer.peek().start;
            // Draining the tokens lets the end check in parse succeed.
            while (!tokenizer.isAtEnd())
            {
              tokenizer.next();
            }
            return new AddConstraintStatement(table, new ConstraintDefinition(constraint, tokenizer.getText().substring(start).trim()));
          }
        }
        return new CommandStatement(tokenizer);
      case "GRANT":
        tokenizer.next();
        return new GrantStatement(tokenizer);
      case "REVOKE":
        tokenizer.next();
        return new RevokeStatement(tokenizer);
      case "DROP":
        tokenizer.next();
        // Only DROP DATABASE and DROP USER are parsed; any other DROP goes to CommandStatement
        // with DROP already consumed.
        return second.matches("DATABASE") || second.matches("USER") ? new DropStatement(tokenizer)
          : new CommandStatement(tokenizer);
      case "TRUNCATE":
      case "RENAME":
        // Unlike the other branches, the first word is not consumed before CommandStatement is
        // built.
        return new CommandStatement(tokenizer);
      default:
        return null;
    }
  }

  // ---- SELECT

  public SelectStatement parseSelect(SqlTokenizer tokenizer) throws Exception
  {
    tokenizer.expect("SELECT");
    SelectStatement select = new SelectStatement();
    // ALL is accepted and leaves the statement unchanged.
    if (tokenizer.peek().matches("DISTINCT"))
    {
      tokenizer.next();
      select.setDistinct(true);
    }
    else if (tokenizer.peek().matches("ALL"))
    {
      tokenizer.next();
    }
    // TOP n sets the limit; a LIMIT clause later in the same statement overwrites it.
    if (tokenizer.peek().matches("TOP"))
    {
      tokenizer.next();
      select.setLimit(parseCount(tokenizer));
    }
    // The do-while requires at least one select item.
    do
    {
      select.getSelectItems().add(parseSelectItem(tokenizer));
    }
    while (accept(tokenizer, ","));
    // FROM is optional, so SELECT 1 parses with no tables.
    if (accept(tokenizer, "FROM"))
    {
      do
      {
        select.getTables().add(parseTableReference(tokenizer));
      }
      while (accept(tokenizer, ","));
    }
    if (accept(tokenizer, "WHERE"))
    {
      select.setWhere(parseCondition(tokenizer));
    }
    if (tokenizer.peek().matches("GROUP"))
    {
      tokenizer.next();
      tokenizer.expect("BY");
      do
      {
        select.getGroupBy().add(parseExpression(tokenizer));
      }
      while (accept(tokenizer, ","));
    }
    if (accept(tokenizer, "HAVING"))
    {
      select.setHaving(parseCondition(tokenizer));
    }
    if (tokenizer.peek().matches("ORDER"))
    {
      tokenizer.next();
      tokenizer.expect("BY");
      do
      {
        SqlExpression expression = parseExpression(tokenizer);
        boolean descending = false;
        // Without ASC or DESC the order is ascending.
        if (tokenizer.peek().matches("DESC") || tokenizer.peek().matches("ASC"))
        {
          descending = tokenizer.next().matches("DESC");
        }
        select.getOrderBy().add(new OrderItem(expression, descending));
      }
      while (accept(tokenizer, ","));
    }
    if (accept(tokenizer, "LIMIT"))
    {
      int count = parseCount(tokenizer);
      // In the MySQL form LIMIT 10, 20 the first number is the offset and the second the row
      // count; LIMIT 20 sets only the count. A following OFFSET replaces the offset either way.
      if (accept(tokenizer, ","))
      {
        select.setOffset(count);
        count = parseCount(tokenizer);
      }
      select.setLimit(count);
    }
    if (accept(tokenizer, "OFFSET"))
    {
      select.setOffset(parseCount(tokenizer));
    }
    return select;
  }

  /**
   * Only an integer token without a decimal point is taken, so LIMIT 1.5 fails as an unexpected
   * token. A value beyond int range, such as 3000000000, throws NumberFormatException from
   * parseInt.
   */
  private int parseCount(SqlTokenizer tokenizer)
  {
    SqlToken token = tokenizer.next();
    if (token.type != SqlToken.NUMBER || token.text.indexOf('.') >= 0)
    {
      throw tokenizer.unexpected(token);
    }
    return Integer.parseInt(token.text);
  }

  private SelectItem parseSelectItem(SqlTokenizer tokenizer) throws Exception
  {
    // A bare * becomes a SelectItem with no qualifier, and t.* one with qualifier t; only a
    // one-part qualifier is recognised here.
    if (tokenizer.peek().matches("*"))
    {
      tokenizer.next();
      return new SelectItem(null);
    }
    if (isName(tokenizer.peek()) && tokenizer.peek(1).matches(".") && tokenizer.peek(2).matches("*"))
    {
      String qualifier = tokenizer.next().text;
      tokenizer.next();
      tokenizer.next();
      return new SelectItem(qualifier);
    }
    SqlExpression expression = parseExpression(tokenizer);
    return new ExpressionItem(expression, parseAlias(tokenizer));
  }

  /** [AS] alias, or null. */
  private String parseAlias(SqlTokenizer tokenizer)
  {
    // After AS, any name or a string literal is taken. Without AS, only a quoted identifier or an
    // unreserved identifier is taken, so in SELECT a FROM t the word FROM is not mistaken for an
    // alias.
    if (accept(tokenizer, "AS"))
    {
      SqlToken token = tokenizer.next();
      if (!isName(token) && token.type != SqlToken.STRING)
      {
        throw tokenizer.unexpected(token);
      }
      return token.text;
    }
    SqlToken token = tokenizer.peek();
    if (token.type == SqlToken.QUOTED_IDENTIFIER || (token.type == SqlToken.IDENTIFIER && !isReserved(token)))
    {
      return tokenizer.next().text;
    }
    return null;
  }

  /** A FROM entry with the joins that follow it, as a chain of TableReferences. */
  public TableReference parseTableReference(SqlTokenizer tokenizer) throws Exception
  {
    // The two lists run in step: joins.get(i) links tables.get(i) with tables.get(i + 1).
    List<TableReference> tables = new ArrayList<TableReference>();
    List<Object[]> joins = new ArrayList<Object[]>();
    tables.add(parseTablePrimary(tokenizer));
    while (true)
    {
      JoinType type;
      SqlToken token = tokenizer.peek();
      if (token.matches("JOIN") || token.matches("INNER"))
      {
        type = JoinType.INNER;
      }
      else if (token.matches("LEFT"))
      {
        type = JoinType.LEFT;
      }
      else if (token.matches("RIGHT"))
      {
        type = JoinType.RIGHT;
      }
      else if (token.matches("FULL"))
      {
        type = JoinType.FULL;
      }
      else if (token.matches("CROSS"))
      {
        type = JoinType.CROSS;
      }
      else
      {
        break;
      }
      // A leading INNER, LEFT, RIGHT, FULL or CROSS is consumed along with an optional OUTER, and
      // JOIN must follow in every case.
      if (!token.matches("JOIN"))
      {
        tokenizer.next();
        accept(tokenizer, "OUTER");
      }
      tokenizer.expect("JOIN");
      tables.add(parseTablePrimary(tokenizer));
      SearchCondition condition = null;
      ObjectList<String> columns = null;
      if (accept(tokenizer, "ON"))
      {
        condition = parseCondition(tokenizer);
      }
      else if (accept(tokenizer, "USING"))
      {
        tokenizer.expect("(");
        columns = new ObjectList<String>();
        do
        {
          columns.add(parseName(tokenizer));
        }
        while (accept(tokenizer, ","));
        tokenizer.expect(")");
      }
      else if (type != JoinType.CROSS)
      {
        throw tokenizer.unexpected(tokenizer.peek());
      }
      joins.add(new Object[] { type, condition, columns });
    }
    // The chain is folded from the right. For A JOIN B ON c1 LEFT JOIN C ON c2, C is wrapped first
    // into B's LEFT join on c2; that B then becomes the right side of A's INNER join on c1, and A
    // is returned.
    TableReference chain = tables.get(tables.size() - 1);
    for (int i = tables.size() - 2; i >= 0; i--)
    {
      Object[] join = joins.get(i);
      @SuppressWarnings("unchecked")
      JoinClause clause = new JoinClause(chain, (JoinType) join[0], (SearchCondition) join[1], (ObjectList<String>) join[2], null);
      chain = tables.get(i).toBuilder().withJoin(clause).build();
    }
    return chain;
  }

  private TableReference parseTablePrimary(SqlTokenizer tokenizer) throws Exception
  {
    // The position is the 1-based character offset of the entry's first token.
    int position = tokenizer.peek().start + 1;
    if (accept(tokenizer, "("))
    {
      TableReference.Builder builder;
      // A parenthesized entry is either a subquery or a nested table reference with its own joins;
      // the alias after ')' is optional.
      if (tokenizer.peek().matches("SELECT"))
      {
        builder = TableReference.builder(null, null, null).withQuery(parseSelect(tokenizer));
      }
      else
      {
        builder = TableReference.builder(null, null, null).withSubquery(parseTableReference(tokenizer));
      }
      tokenizer.expect(")");
      return builder.withAlias(parseAlias(tokenizer)).withPosition(position).build();
    }
    String[] parts = parseQualifiedName(tokenizer);
    return TableReference.builder(parts[0], parts[1], parts[2]).withAlias(parseAlias(tokenizer)).withPosition(position).build();
  }

  /** [catalog.][schema.]name as { catalog, schema, name }. */
  private String[] parseQualifiedName(SqlTokenizer tokenizer)
  {
    List<String> names = new ArrayList<String>();
    names.add(parseName(tokenizer));
    while (accept(tokenizer, "."))
    {
      names.add(parseName(tokenizer));
    }
    // More than three parts, as in a.b.c.d, is an error.
    if (names.size() > 3)
    {
      throw tokenizer.error(Messages.format("The name {0} has too many parts at position {1}",
        new Object[] { String.join(".", names), Integer.valueOf(tokenizer.getPosition()) }));
    }
    // Names are padded with nulls on the left: t gives {null, null, t}, and s.t gives {null, s,
    // t}.
    while (names.size() < 3)
    {
      names.add(0, null);
    }
    return names.toArray(new String[3]);
  }

  private String parseName(SqlTokenizer tokenizer)
  {
    SqlToken token = tokenizer.next();
    // Reserved words are refused only when unquoted, so a quoted identifier spelled like FROM is
    // still a name.
    if (!isName(token) || (token.type == SqlToken.IDENTIFIER && isReserved(token)))
    {
      throw tokenizer.unexpected(token);
    }
    return token.text;
  }

  // ---- INSERT, UPDATE, DELETE

  private InsertStatement parseInsert(SqlTokenizer tokenizer) throws Exception
  {
    tokenizer.expect("INSERT");
    // INTO is optional, as is the column list; only the VALUES form is read.
    accept(tokenizer, "INTO");
    String[] parts = parseQualifiedName(tokenizer);
    TableReference table = TableReference.builder(parts[0], parts[1], parts[2]).build();
    ObjectList<String> columns = null;
    if (accept(tokenizer, "("))
    {
      columns = new ObjectList<String>();
      do
      {
        columns.add(parseName(tokenizer));
      }
      while (accept(tokenizer, ","));
      tokenizer.expect(")");
    }
    tokenizer.expect("VALUES");
    ObjectList<ObjectList<SqlExpression>> rows = new ObjectList<ObjectList<SqlExpression>>();
    do
    {
      tokenizer.expect("(");
      ObjectList<SqlExpression> values = new ObjectList<SqlExpression>();
      do
      {
        values.add(parseExpression(tokenizer));
      }
      while (accept(tokenizer, ","));
      tokenizer.expect(")");
      // With a column list, each row must match its length; without one, rows of differing lengths
      // are all accepted.
      if (columns != null && values.size() != columns.size())
      {
        throw tokenizer.error(Messages.format("The INSERT statement names {0} columns but gives {1} values",
          new Object[] { Integer.valueOf(columns.size()), Integer.valueOf(values.size()) }));
      }
      rows.add(values);
    }
    while (accept(tokenizer, ","));
    return new InsertStatement(table, columns, rows);
  }

  private UpdateStatement parseUpdate(SqlTokenizer tokenizer) throws Exception
  {
    tokenizer.expect("UPDATE");
    String[] parts = parseQualifiedName(tokenizer);
    TableReference table = TableReference.builder(parts[0], parts[1], parts[2]).withAlias(parseAlias(tokenizer)).build();
    tokenizer.expect("SET");
    ObjectList<Assignment> assignments = new ObjectList<Assignment>();
    do
    {
      String column = parseName(tokenizer);
      // A qualified target such as t.col keeps only the last name; one qualifier level is
      // accepted.
      if (accept(tokenizer, "."))
      {
        column = parseName(tokenizer);
      }
      tokenizer.expect("=");
      assignments.add(new Assignment(column, parseExpression(tokenizer)));
    }
    while (accept(tokenizer, ","));
    SearchCondition where = accept(tokenizer, "WHERE") ? parseCondition(tokenizer) : null;
    return new UpdateStatement(table, assignments, where);
  }

  private DeleteStatement parseDelete(SqlTokenizer tokenizer) throws Exception
  {
    tokenizer.expect("DELETE");
    // FROM is optional, as in DELETE t WHERE ...
    accept(tokenizer, "FROM");
    String[] parts = parseQualifiedName(tokenizer);
    TableReference table = TableReference.builder(parts[0], parts[1], parts[2]).withAlias(parseAlias(tokenizer)).build();
    SearchCondition where = accept(tokenizer, "WHERE") ? parseCondition(tokenizer) : null;
    return new DeleteStatement(table, where);
  }

  // ---- EXEC, CALL

  private ExecStatement parseExec(SqlTokenizer tokenizer) throws Exception
  {
    // Consumes EXEC or EXECUTE, whichever started the statement.
    tokenizer.next();
    String[] parts = parseQualifiedName(tokenizer);
    TableReference procedure = TableReference.builder(parts[0], parts[1], parts[2]).withTypeName("PROCEDURE").build();
    ParameterSet parameters = new ParameterSet();
    // A procedure with nothing after its name, or only ';', gets an empty parameter set.
    if (!tokenizer.isAtEnd() && !tokenizer.peek().matches(";"))
    {
      do
      {
        String name = null;
        SqlToken token = tokenizer.peek();
        // A name or @variable followed by '=' names the parameter, as in @id = 5; otherwise the
        // parameter is positional with a null name.
        if ((token.type == SqlToken.VARIABLE || isName(token)) && tokenizer.peek(1).matches("="))
        {
          name = tokenizer.next().text;
          tokenizer.next();
        }
        if (accept(tokenizer, "DEFAULT"))
        {
          // DEFAULT is kept as a parameter with no expression and the last flag true, where a
          // given value sets it false.
          parameters.getNodes().add(new ParameterNode(name, new ParameterInfo(null, true, true)));
        }
        else
        {
          parameters.getNodes().add(new ParameterNode(name, new ParameterInfo(parseExpression(tokenizer), true, false)));
        }
      }
      while (accept(tokenizer, ","));
    }
    return new ExecStatement(procedure, parameters);
  }

  private CallStatement parseCall(SqlTokenizer tokenizer) throws Exception
  {
    // With the escape brace, the closing '}' is required after the call.
    boolean escaped = accept(tokenizer, "{");
    tokenizer.expect("CALL");
    String[] parts = parseQualifiedName(tokenizer);
    TableReference procedure = TableReference.builder(parts[0], parts[1], parts[2]).withTypeName("PROCEDURE").build();
    ObjectList<ColumnReference> columns = new ObjectList<ColumnReference>();
    ObjectList<SqlExpression> arguments = new ObjectList<SqlExpression>();
    // Both CALL p and CALL p() give empty lists.
    if (accept(tokenizer, "(") && !accept(tokenizer, ")"))
    {
      do
      {
        String name = null;
        SqlToken token = tokenizer.peek();
        // Named arguments use '=' or ':='.
        if ((token.type == SqlToken.VARIABLE || isName(token)) && (tokenizer.peek(1).matches("=") || tokenizer.peek(1).matches(":=")))
        {
          name = tokenizer.next().text;
          tokenizer.next();
        }
        SqlExpression argument = parseExpression(tokenizer);
        ColumnReference column;
        // An unnamed column argument serves as its own column. Otherwise a new ColumnReference
        // with the name, possibly null, carries the literal's value, or null for any other
        // expression. Either way, columns and arguments stay index-aligned.
        if (name == null && argument instanceof ColumnReference)
        {
          column = (ColumnReference) argument;
        }
        else
        {
          column = new ColumnReference(name);
          column.setValue(argument instanceof Literal ? ((Literal) argument).getValue() : null);
        }
        columns.add(column);
        arguments.add(argument);
      }
      while (accept(tokenizer, ","));
      tokenizer.expect(")");
    }
    if (escaped)
    {
      tokenizer.expect("}");
    }
    return new CallStatement(procedure, columns, arguments);
  }

  // ---- conditions and expressions

  /** A condition (OR, AND, NOT, comparisons); fails when the text is a plain value. */
  public SearchCondition parseCondition(SqlTokenizer tokenizer) throws Exception
  {
    SqlToken start = tokenizer.peek();
    SqlExpression condition = parseOr(tokenizer);
    // A plain value such as WHERE a is rejected; the reported position is 1-based.
    if (!(condition instanceof SearchCondition))
    {
      throw tokenizer.error(Messages.format("The expression at position {0} is not a condition: {1}",
        new Object[] { Integer.valueOf(start.start + 1), condition }));
    }
    return (SearchCondition) condition;
  }

  private SqlExpression parseOr(SqlTokenizer tokenizer) throws Exception
  {
    SqlExpression left = parseAnd(tokenizer);
    // Both levels fold left, and AND sits below OR, so a=1 OR b=2 AND c=3 becomes Or(a=1, And(b=2,
    // c=3)).
    while (accept(tokenizer, "OR"))
    {
      left = new BinaryCondition(left, LogicalOperator.Or, parseAnd(tokenizer));
    }
    return left;
  }

  private SqlExpression parseAnd(SqlTokenizer tokenizer) throws Exception
  {
    SqlExpression left = parseNot(tokenizer);
    while (accept(tokenizer, "AND"))
    {
      left = new BinaryCondition(left, LogicalOperator.And, parseNot(tokenizer));
    }
    return left;
  }

  private SqlExpression parseNot(SqlTokenizer tokenizer) throws Exception
  {
    if (accept(tokenizer, "NOT"))
    {
      // NOT recurses, so NOT NOT x nests two NotConditions.
      return new NotCondition(parseNot(tokenizer));
    }
    return parsePredicate(tokenizer);
  }

  private SqlExpression parsePredicate(SqlTokenizer tokenizer) throws Exception
  {
    SqlExpression left = parseExpression(tokenizer);
    SqlToken token = tokenizer.peek();
    boolean not = false;
    // NOT after the left operand is consumed only before LIKE, IN or BETWEEN; anywhere else it is
    // left for the caller.
    if (token.matches("NOT") && (tokenizer.peek(1).matches("LIKE") || tokenizer.peek(1).matches("IN") || tokenizer.peek(1).matches("BETWEEN")))
    {
      tokenizer.next();
      token = tokenizer.peek();
      not = true;
    }
    if (token.type == SqlToken.SYMBOL)
    {
      ComparisonOperator operator = null;
      switch (token.text)
      {
        case "=":
          operator = ComparisonOperator.EQUAL;
          break;
        case "<>":
        case "!=":
          operator = ComparisonOperator.NOT_EQUAL;
          break;
        case "<":
          operator = ComparisonOperator.LESS;
          break;
        case "<=":
          operator = ComparisonOperator.LESS_EQUAL;
          break;
        case ">":
          operator = ComparisonOperator.GREATER;
          break;
        case ">=":
          operator = ComparisonOperator.GREATER_EQUAL;
          break;
        default:
          break;
      }
      // Only one operator is read, so in a = b = c the second '=' is left unparsed.
      if (operator != null)
      {
        tokenizer.next();
        return new ComparisonCondition(left, operator, parseExpression(tokenizer));
      }
    }
    if (accept(tokenizer, "LIKE"))
    {
      return new ComparisonCondition(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, parseExpression(tokenizer));
    }
    if (accept(tokenizer, "IN"))
    {
      tokenizer.expect("(");
      SqlExpression right;
      // IN takes a subquery or a non-empty value list.
      if (tokenizer.peek().matches("SELECT"))
      {
        right = new SubqueryExpression(parseSelect(tokenizer));
      }
      else
      {
        ObjectList<SqlExpression> values = new ObjectList<SqlExpression>();
        do
        {
          values.add(parseExpression(tokenizer));
        }
        while (accept(tokenizer, ","));
        right = new ValueList(values);
      }
      tokenizer.expect(")");
      return new ComparisonCondition(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, right);
    }
    if (accept(tokenizer, "BETWEEN"))
    {
      SqlExpression low = parseExpression(tokenizer);
      tokenizer.expect("AND");
      SqlExpression high = parseExpression(tokenizer);
      // BETWEEN is expanded to left >= low AND left <= high, with the same left node in both
      // comparisons. Its AND is read by expect, so parseAnd never sees it.
      SearchCondition between = new BinaryCondition(new ComparisonCondition(left, ComparisonOperator.GREATER_EQUAL, low),
        LogicalOperator.And, new ComparisonCondition(left, ComparisonOperator.LESS_EQUAL, high));
      return not ? new NotCondition(between) : between;
    }
    if (accept(tokenizer, "IS"))
    {
      boolean isNot = accept(tokenizer, "NOT");
      tokenizer.expect("NULL");
      // IS [NOT] NULL has no right operand.
      return new ComparisonCondition(left, isNot ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, null);
    }
    // Without a predicate the bare expression is returned; parseCondition rejects it unless it
    // already is a condition, such as one in parentheses.
    return left;
  }

  /** A value expression: arithmetic and concatenation over literals, columns, parameters, calls and subqueries. */
  public SqlExpression parseExpression(SqlTokenizer tokenizer) throws Exception
  {
    SqlExpression left = parseTerm(tokenizer);
    // +, - and || share one level and fold left: a - b + c is (a - b) + c.
    while (tokenizer.peek().matches("+") || tokenizer.peek().matches("-") || tokenizer.peek().matches("||"))
    {
      String operator = tokenizer.next().text;
      left = new BinaryExpression(left, operator, parseTerm(tokenizer));
    }
    return left;
  }

  private SqlExpression parseTerm(SqlTokenizer tokenizer) throws Exception
  {
    SqlExpression left = parseUnary(tokenizer);
    // *, / and % bind tighter than the additive operators.
    while (tokenizer.peek().matches("*") || tokenizer.peek().matches("/") || tokenizer.peek().matches("%"))
    {
      String operator = tokenizer.next().text;
      left = new BinaryExpression(left, operator, parseUnary(tokenizer));
    }
    return left;
  }

  private SqlExpression parseUnary(SqlTokenizer tokenizer) throws Exception
  {
    if (accept(tokenizer, "-"))
    {
      SqlExpression operand = parseUnary(tokenizer);
      // A minus before a numeric literal folds into a negative literal of the same type, so -5
      // gives the Long -5; before anything else it becomes 0 - operand. The recursion makes --5
      // fold to 5.
      if (operand instanceof Literal && ((Literal) operand).getValue() instanceof Number)
      {
        Object value = ((Literal) operand).getValue();
        return new Literal(value instanceof Long ? (Object) Long.valueOf(-(Long) value) : value instanceof Double
          ? (Object) Double.valueOf(-(Double) value) : ((BigDecimal) value).negate());
      }
      return new BinaryExpression(new Literal(Long.valueOf(0)), "-", operand);
    }
    // A unary plus is dropped.
    accept(tokenizer, "+");
    return parsePrimary(tokenizer);
  }

  private SqlExpression parsePrimary(SqlTokenizer tokenizer) throws Exception
  {
    SqlToken token = tokenizer.next();
    switch (token.type)
    {
      case SqlToken.NUMBER:
        // An exponent makes a Double; a decimal point alone makes a BigDecimal that keeps its
        // scale, so 1.50 stays 1.50.
        if (token.text.indexOf('.') >= 0 || token.text.indexOf('e') >= 0 || token.text.indexOf('E') >= 0)
        {
          return new Literal(token.text.indexOf('e') >= 0 || token.text.indexOf('E') >= 0
            ? (Object) Double.valueOf(token.text) : new BigDecimal(token.text));
        }
        BigDecimal number = new BigDecimal(token.text);
        // Integers whose bit length is under 63 become Long, and larger ones BigDecimal.
        // 4611686018427387904, which is 2^62, already has bit length 63 and stays a BigDecimal.
        return new Literal(number.toBigInteger().bitLength() < 63 ? (Object) Long.valueOf(number.longValue()) : number);
      case SqlToken.STRING:
        return new Literal(token.text);
      case SqlToken.PARAMETER:
        return new ParameterMarker(tokenizer.getParameterCount());
      case SqlToken.VARIABLE:
        // @x becomes a variable of scope "@" named x.
        return ColumnReference.variable("@", token.text.substring(1));
      case SqlToken.SYSTEM_VARIABLE:
        String name = token.text.substring(2);
        int dot = name.indexOf('.');
        // @@x defaults to SESSION, and @@global.x gives GLOBAL and x. A dot in first place, as in
        // @@.x, keeps the whole rest as the name.
        return ColumnReference.variable(dot > 0 ? name.substring(0, dot).toUpperCase() : "SESSION", dot > 0 ? name.substring(dot + 1) : name);
      default:
        break;
    }
    if (token.matches("("))
    {
      // A parenthesized group is a subquery or a full condition through parseOr, which lets a
      // bracketed OR sit inside a larger AND.
      SqlExpression inner = tokenizer.peek().matches("SELECT") ? new SubqueryExpression(parseSelect(tokenizer)) : parseOr(tokenizer);
      tokenizer.expect(")");
      return inner;
    }
    // NULL, TRUE and FALSE are checked before the reserved-word test below, which would otherwise
    // refuse NULL.
    if (token.matches("NULL"))
    {
      return new Literal(null);
    }
    if (token.matches("TRUE") || token.matches("FALSE"))
    {
      return new Literal(Boolean.valueOf(token.matches("TRUE")));
    }
    if (!isName(token) || (token.type == SqlToken.IDENTIFIER && isReserved(token)))
    {
      throw tokenizer.unexpected(token);
    }
    // Only an unquoted identifier directly followed by '(' is a call, and its name is upper-cased.
    // COUNT(*) sets the star flag, COUNT(DISTINCT a) sets the distinct flag, and f() has no
    // arguments.
    if (token.type == SqlToken.IDENTIFIER && tokenizer.peek().matches("("))
    {
      tokenizer.next();
      ObjectList<SqlExpression> arguments = new ObjectList<SqlExpression>();
      boolean star = false;
      boolean distinct = false;
      if (accept(tokenizer, "*"))
      {
        star = true;
      }
      else if (!tokenizer.peek().matches(")"))
      {
        distinct = accept(tokenizer, "DISTINCT");
        do
        {
          arguments.add(parseExpression(tokenizer));
        }
        while (accept(tokenizer, ","));
      }
      tokenizer.expect(")");
      return new FunctionCall(token.text.toUpperCase(), arguments, star, distinct);
    }
    // CURRENT_TIMESTAMP without parentheses is still a call with no arguments.
    if (token.type == SqlToken.IDENTIFIER && token.text.equalsIgnoreCase("CURRENT_TIMESTAMP"))
    {
      return new FunctionCall("CURRENT_TIMESTAMP", new ObjectList<SqlExpression>(), false, false);
    }
    String qualifier = null;
    String column = token.text;
    // Dotted names put all but the last part in the qualifier: s.t.c gives qualifier s.t and
    // column c.
    while (accept(tokenizer, "."))
    {
      qualifier = qualifier == null ? column : qualifier + "." + column;
      column = parseName(tokenizer);
    }
    return new ColumnReference(qualifier, column);
  }

  private static boolean isName(SqlToken token)
  {
    return token.type == SqlToken.IDENTIFIER || token.type == SqlToken.QUOTED_IDENTIFIER;
  }

  private static boolean isReserved(SqlToken token)
  {
    // The test is case-insensitive, so select and SELECT are both reserved.
    return RESERVED.contains(token.text.toUpperCase());
  }

  /** Reads the next token when it is the given word. */
  private static boolean accept(SqlTokenizer tokenizer, String word)
  {
    // Works for symbols as well as words, as with "," and "(" throughout.
    if (tokenizer.peek().matches(word))
    {
      tokenizer.next();
      return true;
    }
    return false;
  }
}
