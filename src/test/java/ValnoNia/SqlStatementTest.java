package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.SapGatewayStub;

/**
 * SQL through the driver against the SAP Gateway stand-in: each statement kind, the functions,
 * parameters and the error paths.
 */
class SqlStatementTest
{
  private static SapGatewayStub stub;
  private static Connection connection;

  @BeforeAll
  static void start() throws Exception
  {
    stub = SapGatewayStub.start(0);
    Properties props = new Properties();
    props.setProperty("URL", stub.baseUrl() + "/sap/opu/odata/ZNS/ZSRV/");
    props.setProperty("User", "user");
    props.setProperty("Password", "pass");
    connection = DriverManager.getConnection("jdbc:sapgateway:", props);
  }

  @AfterAll
  static void stop() throws Exception
  {
    connection.close();
    stub.stop();
  }

  private static List<String> rows(ResultSet rs) throws SQLException
  {
    List<String> rows = new ArrayList<String>();
    int n = rs.getMetaData().getColumnCount();
    while (rs.next())
    {
      StringBuilder row = new StringBuilder();
      for (int i = 1; i <= n; i++)
      {
        row.append(i > 1 ? "|" : "").append(rs.getString(i));
      }
      rows.add(row.toString());
    }
    return rows;
  }

  private static List<String> query(String sql) throws SQLException
  {
    try (Statement statement = connection.createStatement())
    {
      return rows(statement.executeQuery(sql));
    }
  }

  private static String error(String sql)
  {
    return assertThrows(SQLException.class, () -> query(sql)).getMessage();
  }

  @Test
  void selectWithWhereOrderByLimit() throws Exception
  {
    try (Statement statement = connection.createStatement())
    {
      ResultSet rs = statement.executeQuery("SELECT ProductID, Name, Price FROM Products WHERE Price > 10 ORDER BY Price DESC LIMIT 2");
      ResultSetMetaData md = rs.getMetaData();
      assertEquals(3, md.getColumnCount());
      assertEquals(Types.INTEGER, md.getColumnType(1));
      assertEquals(Types.VARCHAR, md.getColumnType(2));
      assertEquals(Types.DECIMAL, md.getColumnType(3));
      assertTrue(rs.next());
      assertEquals(6, rs.getInt("ProductID"));
      assertEquals("Monitor", rs.getString(2));
      assertEquals(new BigDecimal("199.90"), rs.getBigDecimal("price"));
      assertTrue(rs.next());
      assertEquals(4L, rs.getLong(1));
      assertEquals(149.0, rs.getDouble(3));
      assertFalse(rs.next());
    }
    // the comparison went to the server as $filter
    assertTrue(stub.requests().stream().anyMatch(r -> r.contains("Products") && r.contains("filter=Price") && r.contains("gt")), stub.requests().toString());
  }

  @Test
  void selectStarJoinsGroupsAndLocalConditions() throws Exception
  {
    try (Statement statement = connection.createStatement())
    {
      ResultSet rs = statement.executeQuery("SELECT * FROM Orders WHERE OrderID = 1001");
      assertEquals(4, rs.getMetaData().getColumnCount());
      assertEquals("OrderDate", rs.getMetaData().getColumnName(4));
      assertTrue(rs.next());
      assertEquals(Timestamp.valueOf("2024-06-01 00:00:00"), rs.getTimestamp("OrderDate"));
      assertEquals(java.sql.Date.valueOf("2024-06-01"), rs.getDate(4));
      assertEquals(10, rs.getObject("Quantity"));
      assertFalse(rs.next());
    }
    // LIKE, OR, NOT, IN and IS NULL are the engine's: the server gets no $filter for them
    assertEquals(List.of("Desk Lamp", "Office Chair", "Monitor"),
      query("SELECT Name FROM Products WHERE (Name LIKE '%o%' OR Rating IN (5)) AND NOT Name LIKE 'N%' AND ProductID IS NOT NULL ORDER BY ProductID"));
    // an escape in the literal reaches LIKE, as in MySQL
    assertEquals(List.of(), query("SELECT Name FROM Products WHERE Name LIKE 'Desk\\_Lamp'"));
    assertEquals(List.of("Desk Lamp"), query("SELECT Name FROM Products WHERE Name LIKE 'Desk Lamp'"));
    assertEquals(List.of("Pencil|10", "Desk Lamp|2", "Monitor|3"),
      query("SELECT p.Name, o.Quantity FROM Products p JOIN Orders o ON p.ProductID = o.ProductID WHERE o.Quantity > 1 ORDER BY o.OrderID"));
    assertEquals(List.of("1005|null"),
      query("SELECT o.OrderID, p.Name FROM Orders o LEFT JOIN Products p ON p.ProductID = o.ProductID WHERE o.OrderID > 1004"));
    assertEquals(List.of("3|2|3"),
      query("SELECT ProductID, COUNT(*) AS n, SUM(Quantity) FROM Orders GROUP BY ProductID HAVING COUNT(*) > 1"));
    assertEquals(List.of("Notebook", "Desk Lamp"),
      query("SELECT Name FROM (SELECT Name, ProductID FROM Products WHERE Available = true) AS a ORDER BY ProductID LIMIT 2 OFFSET 1"));
    assertEquals(List.of("Pencil", "Desk Lamp"),
      query("SELECT Name FROM Products WHERE ProductID IN (SELECT ProductID FROM Orders WHERE Quantity > 5 OR OrderID = 1002)"));
  }

  @Test
  void functionsGiveTheirValues() throws Exception
  {
    assertEquals(List.of("P524|80|[Pencil]", "D224|68|[Desk Lamp]"),
      query("SELECT SOUNDEX(Name), UNICODE(Name), QUOTENAME(Name) FROM Products WHERE ProductID IN (1, 3)"));
    assertEquals(List.of("Monitor"), query("SELECT Name FROM Products WHERE SOUNDEX(Name) = 'M536'"));
    assertEquals(List.of("null"), query("SELECT UNICODE('')"));
    try (Statement statement = connection.createStatement())
    {
      ResultSet rs = statement.executeQuery("SELECT SYSDATETIME(), SYSUTCDATETIME(), LAST_YEAR(), STRTODATE('20240131', 'yyyyMMdd'), CURRENT_TIMESTAMP");
      assertEquals(Types.TIMESTAMP, rs.getMetaData().getColumnType(1));
      assertTrue(rs.next());
      LocalDateTime local = rs.getTimestamp(1).toLocalDateTime();
      LocalDateTime utc = rs.getTimestamp(2).toLocalDateTime();
      assertTrue(Math.abs(java.time.Duration.between(LocalDateTime.now(), local).getSeconds()) < 5);
      assertTrue(Math.abs(java.time.Duration.between(LocalDateTime.now(ZoneOffset.UTC), utc).getSeconds()) < 5);
      assertEquals(LocalDate.now().minusYears(1).atStartOfDay(), rs.getTimestamp(3).toLocalDateTime());
      assertEquals(Timestamp.valueOf("2024-01-31 00:00:00"), rs.getTimestamp(4));
      assertNotNull(rs.getTimestamp(5));
    }
    assertEquals("The function SOUNDEX takes 1 argument(s), but 2 were given.", error("SELECT SOUNDEX('a', 'b')"));
    assertEquals("The function QUOTENAME takes 1 to 2 argument(s), but 0 were given.", error("SELECT QUOTENAME()"));
    assertEquals("The function 'NOSUCH' is not supported.", error("SELECT NOSUCH(1)"));
  }

  @Test
  void preparedWritesChangeTheData() throws Exception
  {
    try (PreparedStatement insert = connection.prepareStatement("INSERT INTO Products (Name, Price, Rating) VALUES (?, ?, ?)"))
    {
      insert.setString(1, "Eraser");
      insert.setBigDecimal(2, new BigDecimal("0.99"));
      insert.setInt(3, 1);
      assertEquals(1, insert.executeUpdate());
    }
    try (PreparedStatement select = connection.prepareStatement("SELECT ProductID, Price FROM Products WHERE Name = ?"))
    {
      select.setString(1, "Eraser");
      List<String> rows = rows(select.executeQuery());
      assertEquals(1, rows.size());
      assertTrue(rows.get(0).endsWith("|0.99"), rows.toString());
    }
    try (Statement statement = connection.createStatement())
    {
      assertEquals(2, statement.executeUpdate("UPDATE Products SET Price = Price * 2 WHERE Rating < 3"));
      assertEquals(List.of("Stapler|14.50", "Eraser|1.98"), query("SELECT Name, Price FROM Products WHERE Rating < 3 ORDER BY ProductID"));
      assertFalse(statement.execute("DELETE FROM Products WHERE Name = 'Eraser'"));
      assertEquals(1, statement.getUpdateCount());
      assertNull(statement.getResultSet());
      assertEquals(List.of(), query("SELECT Name FROM Products WHERE Name = 'Eraser'"));
      assertEquals(0, statement.executeUpdate("DELETE FROM Products WHERE Name = 'Eraser'"));
    }
  }

  @Test
  void execAndCallOfAFunctionImport() throws Exception
  {
    try (Statement statement = connection.createStatement())
    {
      assertTrue(statement.execute("EXEC GetProductsByRating @Rating = '5'"));
      ResultSet rs = statement.getResultSet();
      List<String> names = new ArrayList<String>();
      while (rs.next())
      {
        names.add(rs.getString("Name"));
      }
      assertEquals(List.of("Desk Lamp", "Monitor"), names);
      assertEquals("The parameter '@Nope' does not exist.", assertThrows(SQLException.class,
        () -> statement.execute("EXEC GetProductsByRating @Nope = 1")).getMessage());
    }
    try (CallableStatement call = connection.prepareCall("{call GetProductsByRating(?)}"))
    {
      call.setInt(1, 4);
      assertEquals(4, rows(call.executeQuery()).size());
    }
    assertEquals(1, query("EXEC TestConnection").size());
  }

  @Test
  void errorsNameWhatIsWrong() throws Exception
  {
    assertEquals("The table 'NoSuchSet' does not exist.", error("SELECT * FROM NoSuchSet"));
    assertEquals("The column 'Colour' does not exist.", error("SELECT Colour FROM Products"));
    assertEquals("The column 'Colour' does not exist.", error("SELECT Name FROM Products WHERE Colour = 'red'"));
    assertEquals("Unknown token FROM encountered during parsing at position 8", error("SELECT FROM Products"));
    assertEquals("Unknown token Products encountered during parsing at position 30, expected VALUES",
      error("INSERT INTO Orders (OrderID) Products"));
    try (Statement statement = connection.createStatement())
    {
      statement.setMaxRows(2);
      assertEquals(2, rows(statement.executeQuery("SELECT * FROM Products")).size());
      assertThrows(SQLException.class, () -> statement.executeUpdate("SELECT * FROM Products"));
    }
  }
}
