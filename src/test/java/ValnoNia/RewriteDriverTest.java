/*
 * Runs SQL through DriverManager against a SapGatewayStub and checks two things: the rows that
 * come back, and which GET requests reached each entity set, read from the stub's request log. One
 * static connection is opened in start and closed in stop, so every test shares it. rows renders
 * each result row as a pipe-joined line. requests runs a statement and keeps only the log entries
 * added while it ran. The expected row lists depend on the Orders, Products and ProductTexts rows
 * the stub serves.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.SapGatewayStub;

/**
 * The rewrite steps and joins on statements run through DriverManager against the SAP Gateway stand-in.
 */
class RewriteDriverTest
{
    /**
     * Created once in start and shared by all tests; requests reads its log to see what the driver
     * sent.
     */
    private static SapGatewayStub stub;
    private static Connection connection;

    @BeforeAll
    static void start() throws Exception
    {
        // The stub's base URL is read back through baseUrl, so nothing here depends on the port it
        // listens on.
        stub = SapGatewayStub.start(0);
        Properties props = new Properties();
        // This service path must match the prefix that requests filters on, or no request would be
        // counted.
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

    /** The rows as "a|b" lines, NULL as "null", in the order given. */
    private static List<String> rows(String sql) throws SQLException
    {
        List<String> rows = new ArrayList<String>();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql))
        {
            // The column count comes from the result metadata, so the same helper serves every
            // column list.
            int count = rs.getMetaData().getColumnCount();
            while (rs.next())
            {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= count; i++)
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The requests for an entity set the stand-in got while the statement ran. */
    private static List<String> requests(String set, String sql) throws SQLException
    {
        // The log is only appended to, so its size before the run marks where this statement's
        // entries start.
        int before = stub.requests().size();
        rows(sql);
        List<String> sent = new ArrayList<String>();
        // Any log entry added after the saved size belongs to this run; entries for other entity
        // sets are then filtered out by path.
        for (String request : stub.requests().subList(before, stub.requests().size()))
            if (request.startsWith("GET /sap/opu/odata/ZNS/ZSRV/" + set))
                sent.add(request);
        return sent;
    }

    @Test
    void joinsGiveTheRowsSqlSays() throws Exception
    {
        // The inner join drops Pencil, whose Price is not above 10; Desk Lamp appears twice
        // because two orders name it.
        assertEquals(List.of("Desk Lamp|2", "Desk Lamp|1", "Monitor|3"),
                rows("SELECT p.Name, o.Quantity FROM Orders o JOIN Products p ON o.ProductID = p.ProductID WHERE p.Price > 10"));
        assertEquals(List.of("1001|Pencil", "1002|Desk Lamp", "1003|Desk Lamp", "1004|Monitor", "1005|null"),
                rows("SELECT o.OrderID, p.Name FROM Orders o LEFT JOIN Products p ON o.ProductID = p.ProductID ORDER BY o.OrderID"));
        // Products 2, 4 and 5 have no order, so the right join keeps them with a null OrderID.
        assertEquals(List.of("1|1001", "2|null", "3|1002", "3|1003", "4|null", "5|null", "6|1004"),
                rows("SELECT p.ProductID, o.OrderID FROM Orders o RIGHT JOIN Products p ON o.ProductID = p.ProductID ORDER BY p.ProductID, o.OrderID"));
        // Rows with a null OrderID sort first, then the matched orders, then order 1005, which has
        // no product.
        assertEquals(List.of("null|2", "null|4", "null|5", "1001|1", "1002|3", "1003|3", "1004|6", "1005|null"),
                rows("SELECT o.OrderID, p.ProductID FROM Orders o FULL OUTER JOIN Products p ON o.ProductID = p.ProductID "
                        + "ORDER BY o.OrderID, p.ProductID"));
        assertEquals(List.of("30"), rows("SELECT COUNT(*) FROM Orders CROSS JOIN Products"));
    }

    @Test
    void derivedTablesAndNestedJoinsGiveTheRowsOfTheirFlatForms() throws Exception
    {
        List<String> flat = rows("SELECT x.Name FROM Products AS x WHERE x.Price > 10 ORDER BY x.Name");
        assertEquals(List.of("Desk Lamp", "Monitor", "Office Chair"), flat);
        // A derived table and a parenthesised table name must both give the same rows as the flat
        // query.
        assertEquals(flat, rows("SELECT x.Name FROM (SELECT * FROM Products) AS x WHERE x.Price > 10 ORDER BY x.Name"));
        assertEquals(flat, rows("SELECT x.Name FROM (Products) AS x WHERE x.Price > 10 ORDER BY x.Name"));
        // flattened, the derived table is read as the entity set itself, the WHERE going with the request
        assertEquals(1, requests("Products", "SELECT x.Name FROM (SELECT * FROM Products) AS x WHERE x.Price > 10").size());
        // The single Products request carries the WHERE as an OData $filter, so the condition is
        // evaluated by the server.
        assertTrue(requests("Products", "SELECT x.Name FROM (SELECT * FROM Products) AS x WHERE x.Price > 10").get(0).contains("$filter=Price gt 10"));

        assertEquals(List.of("1001|Pencil", "1002|Desk Lamp", "1003|Desk Lamp", "1004|Monitor", "1005|null"), rows("SELECT o.OrderID, "
                + "p.Name FROM Orders o LEFT JOIN (SELECT * FROM Products) AS p ON o.ProductID = p.ProductID ORDER BY o.OrderID"));

        // The shared ON and ORDER BY tail closes the parenthesised inner join and then joins it to
        // Orders.
        String join = " ON p.ProductID = t.ProductID) ON o.ProductID = p.ProductID ORDER BY o.OrderID, t.Language";
        List<String> nested = rows("SELECT o.OrderID, p.Name, t.Text FROM Orders o JOIN (Products p JOIN ProductTexts t" + join);
        assertEquals(List.of("1001|Pencil|Gelber HB-Bleistift", "1001|Pencil|Yellow HB pencil", "1002|Desk Lamp|LED desk lamp",
                "1003|Desk Lamp|LED desk lamp"), nested);
        assertEquals(nested, rows("SELECT o.OrderID, p.Name, t.Text FROM Orders o JOIN Products p ON o.ProductID = p.ProductID "
                + "JOIN ProductTexts t ON p.ProductID = t.ProductID ORDER BY o.OrderID, t.Language"));
        // the outer ON naming the later inner table holds once that table is joined
        assertEquals(nested, rows("SELECT o.OrderID, p.Name, t.Text FROM Orders o JOIN (Products p JOIN ProductTexts t"
                + " ON p.ProductID = t.ProductID) ON o.ProductID = t.ProductID ORDER BY o.OrderID, t.Language"));

        // A LEFT JOIN whose right side is a parenthesised join cannot be flattened, and the
        // statement fails.
        String outer = "SELECT o.OrderID FROM Orders o LEFT JOIN (Products p JOIN ProductTexts t ON p.ProductID = t.ProductID) "
                + "ON o.ProductID = p.ProductID";
        SQLException e = assertThrows(SQLException.class, () -> rows(outer));
        // The message quotes the statement in the driver's bracketed form, not as it was typed.
        assertTrue(e.getMessage().startsWith("Normalization is not supported for the SQL statement 'SELECT [o].[OrderID] FROM [Orders] AS [o] LEFT"),
                e.getMessage());
    }

    @Test
    void redundantInSubqueryIsDroppedWithoutARequest() throws Exception
    {
        // The subquery reads the same column of the same table with no WHERE of its own, so the IN
        // is redundant.
        String in = "SELECT Name FROM Products WHERE ProductID IN (SELECT ProductID FROM Products) AND Price > 10 ORDER BY Name";
        assertEquals(rows("SELECT Name FROM Products WHERE Price > 10 ORDER BY Name"), rows(in));
        // Only one Products request is sent, which shows the subquery was dropped rather than
        // read.
        assertEquals(1, requests("Products", in).size());
        // the rows whose column is NULL stay out, as the IN keeps them out
        assertEquals(List.of("Office Chair"), rows("SELECT Name FROM Products WHERE Messages IN (SELECT Messages FROM Products)"));
        // with a WHERE of its own the subquery stays and is read
        assertEquals(List.of("Desk Lamp"), rows("SELECT Name FROM Products WHERE ProductID IN "
                + "(SELECT ProductID FROM Orders WHERE Quantity < 3) AND Price > 10"));
    }

    @Test
    void labelsDecideWhatTheServerGets() throws Exception
    {
        // LIKE is not sent: only Price gt 10 goes into $filter, and the Name test is applied after
        // the rows arrive.
        List<String> sent = requests("Products", "SELECT Name FROM Products WHERE Name LIKE 'D%' AND Price > 10");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("$filter=Price gt 10") && !sent.get(0).contains("Name"), sent.get(0));
        assertEquals(List.of("Desk Lamp"), rows("SELECT Name FROM Products WHERE Name LIKE 'D%' AND Price > 10"));

        String join = "SELECT p.Name, o.Quantity FROM Orders o JOIN Products p ON o.ProductID = p.ProductID WHERE p.Price > 10 AND Quantity > 1";
        // Pencil is filtered by Price and the Desk Lamp order with Quantity 1 by the unqualified
        // Quantity test.
        assertEquals(List.of("Desk Lamp|2", "Monitor|3"), rows(join));
        assertTrue(requests("Products", join).get(0).contains("$filter=Price gt 10"));
        // The Orders request has no $filter, so Quantity > 1 is checked by the driver on the rows
        // it reads.
        assertFalse(requests("Orders", join).get(0).contains("$filter"));
    }

    @Test
    void aliasesAndConstantColumns() throws Exception
    {
        // HAVING refers to the alias n of COUNT(*); only ratings held by more than one product
        // remain.
        assertEquals(List.of("4|2", "5|2"), rows("SELECT Rating, COUNT(*) AS n FROM Products GROUP BY Rating HAVING n > 1 ORDER BY Rating"));
        // ORDER BY uses the alias Twice; Monitor's 399.80 is twice its price of 199.90 and sorts
        // first in descending order.
        assertEquals(List.of("Monitor|399.80", "Office Chair|298.00"),
                rows("SELECT Name, Price * 2 AS Twice FROM Products WHERE Price > 100 ORDER BY Twice DESC"));
        // an alias naming a column that another item's alias also names orders by its own item
        assertEquals(List.of("Desk Lamp|24.99", "Notebook|4.90", "Pencil|1.50"),
                rows("SELECT Name AS Title, Price AS Name FROM Products WHERE ProductID < 4 ORDER BY Title"));

        // a column the WHERE holds to a constant gives the constant, of the column's type
        assertEquals(List.of("Desk Lamp|5", "Monitor|5"), rows("SELECT Name, Rating FROM Products WHERE Rating = 5.0 ORDER BY Name"));
        // The constant works with the literal on either side of =, and the column still shows as
        // an integer under its alias R.
        assertEquals(List.of("Desk Lamp|5"), rows("SELECT Name, Rating AS R FROM Products WHERE 5.0 = Rating AND Name = 'Desk Lamp'"));
    }
}
