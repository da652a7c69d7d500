/*
 * Starts one MySQL-protocol server for the whole class and registers an in-memory H2 database
 * behind it through CREATE DATABASE. Most tests drive it through the MariaDB JDBC client; one
 * speaks the protocol over a raw socket. The tests cover login and session functions, SET
 * handling, statements passed on to a database's driver, a database served by this project's
 * gateway driver against a stub, multi-statement requests where one statement fails, accounts and
 * grants, the OK packet layout, and the dialect's SQL building. The server, the sales database and
 * the H2 connection are shared, so changes made by one test, such as updated amounts or new users,
 * stay visible to the others.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.SapGatewayStub;

/**
 * The MySQL-protocol front end through a real MySQL client (MariaDB Connector/J) over the socket, with an
 * H2 database behind CREATE DATABASE.
 */
class MySqlFrontEndTest
{
    /**
     * Shared by every test. It is created once in start and stopped in stop.
     */
    private static MySqlServer server;
    /**
     * DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive after its connections close, so the
     * server's connections through this URL see the tables created here.
     */
    private static final String H2_URL = "jdbc:h2:mem:frontend_sales;DB_CLOSE_DELAY=-1";
    /**
     * Stays open for the whole class so tests can check rows directly in H2, without going through
     * the front end.
     */
    private static Connection h2;

    @BeforeAll
    static void start () throws Exception
    {
        // The listening port is read back through server.port() for every connection instead of
        // being fixed. root with password secret is the account the tests log in as.
        server = MySqlServer.start (0, "root", "secret", 0);
        h2 = DriverManager.getConnection (H2_URL, "sa", "");
        try (Statement s = h2.createStatement ())
        {
            s.execute ("CREATE TABLE Orders(id INT PRIMARY KEY, amt INT NOT NULL)");
            s.execute ("INSERT INTO Orders VALUES (1, 5), (2, 20), (3, 30)");
            // The ABSVAL alias is what the CALL statement in a later test runs.
            s.execute ("CREATE ALIAS ABSVAL FOR 'java.lang.Math.abs(int)'");
        }
        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            // sales is registered through the front end itself, so every later test relies on this
            // statement succeeding. Its options name the H2 driver and the same URL as above.
            s.execute ("CREATE DATABASE sales DRIVER='org.h2.Driver', DBURL='" + H2_URL + "', user='sa', password=''");
        }
    }

    @AfterAll
    static void stop () throws Exception
    {
        server.stop ();
        h2.close ();
    }

    private static Connection connect (String user, String password) throws SQLException
    {
        // The URL names no database, so sessions start without one. allowMultiQueries lets one
        // execute call carry several statements, which the failed-statement test needs.
        return DriverManager.getConnection ("jdbc:mariadb://127.0.0.1:" + server.port () + "/?allowMultiQueries=true",
                user, password);
    }

    /**
     * Collects the first column of every row as text. A query with no rows gives an empty list.
     */
    private static List<String> column (Statement s, String sql) throws SQLException
    {
        List<String> values = new ArrayList<String> ();
        try (ResultSet rs = s.executeQuery (sql))
        {
            while (rs.next ())
            {
                values.add (rs.getString (1));
            }
        }
        return values;
    }

    private static String scalar (Statement s, String sql) throws SQLException
    {
        // Takes the first row's first column, so a query with no rows makes get(0) throw
        // IndexOutOfBoundsException.
        return column (s, sql).get (0);
    }

    @Test
    void loginAndSessionFunctions () throws Exception
    {
        // A wrong password gives 1045. An unknown user is refused as well, though that error code
        // is not checked.
        SQLException refused = assertThrows (SQLException.class, () -> connect ("root", "wrong"));
        assertEquals (1045, refused.getErrorCode ());
        assertThrows (SQLException.class, () -> connect ("nobody", "secret"));

        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            try (ResultSet rs = s.executeQuery ("SELECT @@version_comment"))
            {
                assertTrue (rs.next ());
                assertEquals ("version_comment", rs.getMetaData ().getColumnLabel (1));
                assertEquals ("ValnoNia MySQL-protocol front end", rs.getString (1));
            }
            // With no database selected, DATABASE() comes back as the text NULL.
            assertEquals ("NULL", scalar (s, "SELECT DATABASE()"));
            assertEquals ("root", scalar (s, "SELECT USER()"));
            assertTrue (scalar (s, "SELECT CURRENT_USER()").startsWith ("root@"));
            // CONNECTION_ID() must equal the thread id the client recorded during the handshake.
            long id = Long.parseLong (scalar (s, "SELECT CONNECTION_ID()"));
            assertEquals (c.unwrap (org.mariadb.jdbc.Connection.class).getThreadId (), id);
            assertEquals ("1", scalar (s, "SELECT 1"));
            // In a mixed select list, an expression is labelled with its own text and typed
            // BIGINT. Function calls and system variables keep their text as labels, AS sets a
            // label, and LIMIT 1 leaves one row.
            try (ResultSet rs = s.executeQuery ("SELECT 1 + 1, USER(), DATABASE() AS db, @@version_comment, 'a' LIMIT 1"))
            {
                assertTrue (rs.next ());
                assertEquals ("1 + 1", rs.getMetaData ().getColumnLabel (1));
                assertEquals (java.sql.Types.BIGINT, rs.getMetaData ().getColumnType (1));
                assertEquals (2, rs.getInt (1));
                assertEquals ("root", rs.getString ("USER()"));
                assertEquals ("NULL", rs.getString ("db"));
                assertEquals ("ValnoNia MySQL-protocol front end", rs.getString ("@@version_comment"));
                assertEquals ("a", rs.getString ("a"));
                assertFalse (rs.next ());
            }
            // Without a current database, an unqualified table name gives 1046.
            assertEquals (1046, assertThrows (SQLException.class, () -> s.executeQuery ("SELECT * FROM Orders")).getErrorCode ());
        }
        String url = "jdbc:mariadb://127.0.0.1:" + server.port () + "/";
        // A database named in the URL is selected at login, and setCatalog then switches it, here
        // to INFORMATION_SCHEMA.
        try (Connection c = DriverManager.getConnection (url + "sales", "root", "secret"); Statement s = c.createStatement ())
        {
            assertEquals ("sales", scalar (s, "SELECT DATABASE()"));
            c.setCatalog ("INFORMATION_SCHEMA");
            assertEquals ("INFORMATION_SCHEMA", scalar (s, "SELECT DATABASE()"));
        }
        // An unknown database named at login gives 1049, the same code USE gives for it later.
        assertEquals (1049, assertThrows (SQLException.class,
                () -> DriverManager.getConnection (url + "nosuch", "root", "secret")).getErrorCode ());
    }

    @Test
    void setStatements () throws Exception
    {
        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            // execute returns false because SET produces no result set.
            assertFalse (s.execute ("SET @x = '1'"));
            assertEquals ("1", scalar (s, "SELECT @x"));
            // The next assertion expects @x to keep its earlier value after a SET whose value is a
            // function call.
            s.execute ("SET @x = CONCAT('a', 'b')");
            assertEquals ("1", scalar (s, "SELECT @x"));
            // The client character set takes the part before COLLATE. SHOW @@name reads a variable
            // just as SELECT does.
            s.execute ("SET NAMES latin1 COLLATE latin1_swedish_ci");
            assertEquals ("latin1", scalar (s, "SELECT @@character_set_client"));
            s.execute ("SET NAMES utf8mb4");
            assertEquals ("utf8mb4", scalar (s, "SHOW @@character_set_results"));
            // Both assignments in the comma list are applied, and the @@session. prefix sets the
            // same variable that SELECT @@sql_mode reads.
            s.execute ("SET autocommit = 1, @@session.sql_mode = 'ANSI'");
            assertEquals ("ANSI", scalar (s, "SELECT @@sql_mode"));
            // An unknown name is refused with a message that names the variable.
            SQLException e = assertThrows (SQLException.class, () -> s.execute ("SET nosuch = 1"));
            assertTrue (e.getMessage ().contains ("The variable 'nosuch' cannot be set."), e.getMessage ());
            // LIKE filters variable names with % as the wildcard, leaving only
            // character_set_client.
            assertEquals (List.of ("character_set_client"), column (s, "SHOW VARIABLES LIKE 'character_set_cl%'"));
        }
    }

    @Test
    void databaseThroughItsDriver () throws Exception
    {
        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            List<String> databases = column (s, "SHOW DATABASES");
            assertTrue (databases.contains ("sales") && databases.contains ("INFORMATION_SCHEMA"), databases.toString ());
            // A table qualified with its database name reaches H2 even with no database selected.
            assertEquals (List.of ("2", "3"), column (s, "SELECT id FROM sales.Orders WHERE amt > 10 ORDER BY id"));

            SQLException unknown = assertThrows (SQLException.class, () -> s.execute ("USE nosuch"));
            assertEquals (1049, unknown.getErrorCode ());
            // replaceAll removes everything up to the last ") ", so only the server's own message
            // text is compared, without the client's prefix.
            assertEquals ("Unknown database 'nosuch'.", unknown.getMessage ().replaceAll (".*\\) ", ""));

            s.execute ("USE sales");
            assertEquals ("sales", scalar (s, "SELECT DATABASE()"));
            // H2's update counts come back through the front end. The UPDATE counts 2 because ids
            // 3 and 10 both match id >= 3 at that point.
            assertEquals (1, s.executeUpdate ("INSERT INTO Orders VALUES (10, 100)"));
            assertEquals (2, s.executeUpdate ("UPDATE Orders SET amt = amt + 1 WHERE id >= 3"));
            // Reading through the direct H2 connection shows the change reached the database
            // itself: 100 + 1 = 101.
            assertEquals ("101", scalar (h2.createStatement (), "SELECT amt FROM Orders WHERE id = 10"));
            assertEquals (1, s.executeUpdate ("DELETE FROM Orders WHERE id = 10"));
            assertEquals (List.of ("1", "2", "3"), column (s, "SELECT id FROM Orders ORDER BY id"));

            // DESCRIBE gives the column names as H2 stores them, in upper case, and marks the
            // primary key as PRI.
            assertEquals (List.of ("ID", "AMT"), column (s, "DESCRIBE Orders"));
            try (ResultSet rs = s.executeQuery ("DESCRIBE sales.Orders"))
            {
                assertTrue (rs.next ());
                assertEquals ("PRI", rs.getString ("Key"));
            }
            // SHOW TABLES likewise gives H2's upper-case name ORDERS.
            assertEquals (List.of ("ORDERS"), column (s, "SHOW TABLES"));
            assertEquals (List.of ("AMT"), column (s, "SHOW COLUMNS FROM Orders LIKE 'a%'"));
            // The text '-5' goes to the ABSVAL alias created in start, which returns 5.
            assertEquals (List.of ("5"), column (s, "CALL sales.ABSVAL('-5')"));

            // Creating an existing database again gives 1007, while IF NOT EXISTS lets the same
            // statement pass.
            SQLException exists = assertThrows (SQLException.class,
                    () -> s.execute ("CREATE DATABASE sales DRIVER='org.h2.Driver', DBURL='" + H2_URL + "'"));
            assertEquals (1007, exists.getErrorCode ());
            s.execute ("CREATE DATABASE IF NOT EXISTS sales DRIVER='org.h2.Driver', DBURL='" + H2_URL + "'");
            // A second in-memory H2 database, used for DDL and dropped again below.
            s.execute ("CREATE DATABASE tmp DRIVER='org.h2.Driver', DBURL='jdbc:h2:mem:frontend_tmp'");
            assertTrue (column (s, "SHOW DATABASES LIKE 't%'").equals (List.of ("tmp")));
            s.execute ("USE tmp");
            s.execute ("CREATE TABLE Items (id INT PRIMARY KEY, name VARCHAR(20))");
            // The named UNIQUE constraint must reach H2, because the duplicate insert below fails
            // with a message naming UQ_NAME.
            s.execute ("ALTER TABLE Items ADD CONSTRAINT uq_name UNIQUE (name)");
            s.execute ("INSERT INTO Items VALUES (1, 'a')");
            SQLException duplicate = assertThrows (SQLException.class, () -> s.execute ("INSERT INTO Items VALUES (2, 'a')"));
            assertTrue (duplicate.getMessage ().contains ("UQ_NAME"), duplicate.getMessage ());
            // Dropping the current database removes it from the list and leaves the session with
            // none. That is why sales is selected again at the end.
            s.execute ("DROP DATABASE tmp");
            assertFalse (column (s, "SHOW DATABASES").contains ("tmp"));
            assertEquals ("NULL", scalar (s, "SELECT DATABASE()"));
            s.execute ("USE sales");
        }
    }

    @Test
    void sapGatewayDatabaseThroughThisProjectsDriver () throws Exception
    {
        // The stub is started on port 0 and stopped in finally, so a failed assertion does not
        // leave it running.
        SapGatewayStub gateway = SapGatewayStub.start (0);
        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            // The URL option points at the stub's port, and the connection details come as further
            // options of CREATE DATABASE.
            s.execute ("CREATE DATABASE sap DRIVER='ValnoNia.SapGatewayDriver', DBURL='jdbc:sapgateway:', URL='http://127.0.0.1:"
                    + gateway.port () + "/sap/opu/odata/ZNS/ZSRV/', User='user', Password='pass'");
            assertTrue (column (s, "SHOW DATABASES").contains ("sap"));
            s.execute ("USE sap");
            // Table names keep the case the service reports, unlike H2's upper-case names.
            assertEquals (List.of ("Products", "Orders", "ProductTexts"), column (s, "SHOW TABLES"));
            assertEquals (List.of ("ProductID", "Name", "Price"), column (s, "DESCRIBE Products").subList (0, 3));
            try (ResultSet rs = s.executeQuery ("DESCRIBE Products"))
            {
                assertTrue (rs.next () && rs.next () && rs.next ());
                // The third row describes Price, reported as DECIMAL(10,2).
                assertEquals ("Price DECIMAL(10,2)", rs.getString ("Field") + " " + rs.getString ("Type"));
            }
            try (ResultSet rs = s.executeQuery ("DESCRIBE ProductTexts"))
            {
                List<String> keys = new ArrayList<String> ();
                while (rs.next ())
                {
                    keys.add (rs.getString ("Field") + ":" + rs.getString ("Key"));
                }
                // Both key columns show PRI, so a key of two columns is reported in full.
                assertEquals (List.of ("ProductID:PRI", "Language:PRI", "Text:"), keys);
            }
            try (ResultSet rs = s.executeQuery ("SHOW FULL TABLES LIKE 'Product%'"))
            {
                // FULL adds a Table_type column, which marks Products as BASE TABLE and
                // ProductTexts as VIEW.
                assertEquals ("Table_type", rs.getMetaData ().getColumnLabel (2));
                assertTrue (rs.next () && rs.getString (2).equals ("BASE TABLE") && rs.next ());
                assertEquals ("ProductTexts VIEW", rs.getString (1) + " " + rs.getString (2));
            }
            // Only Name, the first column, is collected, in the order the stub returns the rows.
            assertEquals (List.of ("Desk Lamp", "Office Chair", "Monitor"),
                    column (s, "SELECT Name, ProductID FROM Products WHERE Price > 10"));

            // LAST_INSERT_ID() is null before any insert on this connection, and afterwards it
            // gives the new OrderID 1006. The row exists in both cases, so scalar returns null
            // rather than throwing.
            assertNull (scalar (s, "SELECT LAST_INSERT_ID()"));
            assertEquals (1, s.executeUpdate ("INSERT INTO Orders (OrderID, ProductID, Quantity) VALUES (1006, 2, 7)"));
            assertEquals ("1006", scalar (s, "SELECT LAST_INSERT_ID()"));
            assertEquals (1, s.executeUpdate ("UPDATE Products SET Price = 2.75 WHERE ProductID = 1"));
            assertEquals (1, s.executeUpdate ("DELETE FROM Orders WHERE OrderID = 1005"));
            // The stub starts with orders 1001 to 1005, so after the insert and the delete the
            // list holds 1001 to 1004 plus 1006.
            assertEquals (List.of ("1001", "1002", "1003", "1004", "1006"), column (s, "SELECT OrderID FROM sap.Orders"));
            assertEquals ("2.75", scalar (s, "SELECT Price FROM Products WHERE ProductID = 1"));
            s.execute ("DROP DATABASE sap");
        }
        finally
        {
            // Runs whether or not the statements above succeed.
            gateway.stop ();
        }
    }

    @Test
    void failedStatementLetsTheRestOfTheRequestRun () throws Exception
    {
        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            SQLException syntax = assertThrows (SQLException.class,
                    () -> s.execute ("SELEC x; INSERT INTO sales.Orders VALUES (7, 70)"));
            // The first statement's syntax error is reported as 1064, yet the INSERT after it
            // still runs, as the row check below shows.
            assertEquals (1064, syntax.getErrorCode ());
            SQLException failed = assertThrows (SQLException.class,
                    () -> s.execute ("SET nosuch = 2; INSERT INTO sales.Orders VALUES (8, 80)"));
            // A statement that fails while running reports 1105, and likewise does not stop the
            // next statement.
            assertEquals (1105, failed.getErrorCode ());
            assertEquals (List.of ("7", "8"), column (s, "SELECT id FROM sales.Orders WHERE id IN (7, 8) ORDER BY id"));
            // Removes ids 7 and 8 again, along with any other id above 6.
            s.executeUpdate ("DELETE FROM sales.Orders WHERE id > 6");

            // One request gives two result sets: getMoreResults moves to the second, which holds
            // id 2.
            assertTrue (s.execute ("SELECT 1; SELECT id FROM sales.Orders WHERE id = 2"));
            assertTrue (s.getMoreResults ());
            try (ResultSet rs = s.getResultSet ())
            {
                assertTrue (rs.next ());
                assertEquals (2, rs.getInt (1));
            }
        }
    }

    @Test
    void accountsAndAccess () throws Exception
    {
        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            // Unquoted bob and 'alice'@'%' both create accounts, and a second CREATE USER for an
            // existing name gives 1396.
            s.execute ("CREATE USER bob IDENTIFIED BY 'bobpw'");
            s.execute ("CREATE USER 'alice'@'%' IDENTIFIED BY 'alicepw'");
            s.execute ("GRANT SELECT ON sales.* TO alice");
            assertEquals (1396, assertThrows (SQLException.class, () -> s.execute ("CREATE USER bob")).getErrorCode ());
        }
        // A created user with the wrong password gets 1045, just as root does.
        assertEquals (1045, assertThrows (SQLException.class, () -> connect ("bob", "wrong")).getErrorCode ());
        try (Connection c = connect ("bob", "bobpw"); Statement s = c.createStatement ())
        {
            assertEquals ("bob", scalar (s, "SELECT USER()"));
            // With no grant, bob gets 1044, and the message names him, his host and the statement
            // text.
            SQLException denied = assertThrows (SQLException.class, () -> s.executeQuery ("SELECT id FROM sales.Orders"));
            assertEquals (1044, denied.getErrorCode ());
            assertTrue (denied.getMessage ().contains (
                    "Access denied for user 'bob'@'127.0.0.1'. The user bob does not have the permission for SELECT id FROM sales.Orders"),
                    denied.getMessage ());
        }
        try (Connection c = connect ("alice", "alicepw"); Statement s = c.createStatement ())
        {
            // alice's SELECT grant lets her read but not delete.
            assertEquals (List.of ("1"), column (s, "SELECT id FROM sales.Orders WHERE id = 1"));
            assertEquals (1044, assertThrows (SQLException.class,
                    () -> s.executeUpdate ("DELETE FROM sales.Orders WHERE id = 1")).getErrorCode ());
        }
        try (Connection c = connect ("root", "secret"); Statement s = c.createStatement ())
        {
            // root changes bob's password and grants him everything, takes alice's SELECT away,
            // and drops her.
            s.execute ("ALTER USER bob IDENTIFIED BY 'newpw'");
            s.execute ("GRANT ALL ON sales.* TO bob");
            s.execute ("REVOKE SELECT ON sales.* FROM alice");
            s.execute ("DROP USER 'alice'@'%'");
        }
        // After DROP USER, alice can no longer log in. bob logs in with his new password and can
        // now read.
        assertThrows (SQLException.class, () -> connect ("alice", "alicepw"));
        try (Connection c = connect ("bob", "newpw"); Statement s = c.createStatement ())
        {
            assertEquals (List.of ("1"), column (s, "SELECT id FROM sales.Orders WHERE id = 1"));
        }
    }

    /**
     * A packet starts with a three-byte little-endian payload length and a sequence byte. For
     * example, the header 10, 0, 0, 0 means a 10-byte payload. Only the length is used; the
     * sequence byte is read and dropped.
     */
    private static byte[] readPacket (java.io.DataInputStream in) throws java.io.IOException
    {
        byte[] header = new byte[4];
        in.readFully (header);
        byte[] payload = new byte[(header [0] & 0xff) | (header [1] & 0xff) << 8 | (header [2] & 0xff) << 16];
        in.readFully (payload);
        return payload;
    }

    @Test
    void okPacketCarriesItsMessageLengthEncoded () throws Exception
    {
        try (java.net.Socket socket = new java.net.Socket ("127.0.0.1", server.port ()))
        {
            java.io.DataInputStream in = new java.io.DataInputStream (socket.getInputStream ());
            java.io.OutputStream out = socket.getOutputStream ();
            // The greeting starts with a version byte followed by the NUL-terminated server
            // version, and the loop walks to that NUL.
            byte[] greeting = readPacket (in);
            int at = 1;
            while (greeting [at] != 0)
            {
                at++;
            }
            byte[] scramble = new byte[20];
            // The 20-byte scramble comes in two parts: 8 bytes starting 5 past the NUL, after the
            // four-byte connection id, and 12 bytes starting 32 past it, after the fixed fields in
            // between.
            System.arraycopy (greeting, at + 5, scramble, 0, 8);
            System.arraycopy (greeting, at + 32, scramble, 8, 12);
            // nativePassword computes the auth response from the password and the scramble.
            byte[] auth = MySqlConnection.nativePassword ("secret", scramble);
            java.io.ByteArrayOutputStream login = new java.io.ByteArrayOutputStream ();
            // The fixed part of the login response is four capability bytes, four max-packet-size
            // bytes and a charset byte, followed by 23 zero filler bytes. The NUL-terminated user
            // name and the auth data, with a one-byte length in front, come after it.
            login.write (new byte[] { 0, (byte) 0x82, 0, 0, 0, 0, 0, 1, 45 });
            login.write (new byte[23]);
            login.write ("root\0".getBytes ());
            login.write (auth.length);
            login.write (auth);
            byte[] response = login.toByteArray ();
            // Only the low length byte is written, so the response must stay under 256 bytes.
            // Sequence 1 follows the greeting.
            out.write (new byte[] { (byte) response.length, 0, 0, 1 });
            out.write (response);
            // A first payload byte of 0 marks an OK packet, so the login succeeded.
            assertEquals (0, readPacket (in) [0]);
            // A query written by hand: the length 10 covers command byte 3 plus the nine bytes of
            // "USE sales", and sequence 0 starts a new command.
            out.write (new byte[] { 10, 0, 0, 0, 3, 'U', 'S', 'E', ' ', 's', 'a', 'l', 'e', 's' });
            byte[] ok = readPacket (in);
            assertEquals (0, ok [0]);
            // Affected rows and insert id are one byte each here. After the header byte, those
            // two, two status bytes and two warning bytes, the message length sits at offset 7 and
            // the message text starts at offset 8. The total-length check shows nothing follows
            // it.
            assertEquals ("Database Changed.", new String (ok, 8, ok [7]));
            assertEquals (8 + ok [7], ok.length);
        }
    }

    @Test
    void mySqlDialectUpsertAndQuoting () throws Exception
    {
        MySqlDialect dialect = new MySqlDialect ();
        // With columns to update, the upsert is an INSERT ... SELECT whose ON DUPLICATE KEY UPDATE
        // sets each quoted column from alias B. With no columns, it becomes INSERT IGNORE.
        assertEquals ("INSERT INTO t SELECT * FROM s AS B ON DUPLICATE KEY UPDATE `a`=B.`a`,`b`=B.`b`",
                dialect.buildUpsertSql ("t", "s", List.of ("a", "b"), null));
        assertEquals ("INSERT IGNORE INTO t SELECT * FROM s AS B", dialect.buildUpsertSql ("t", "s", List.of (), null));
        // A backtick inside an identifier is doubled, and the whole name is wrapped in backticks.
        assertEquals ("`x``y`", dialect.quoteIdentifier ("x`y"));
        assertEquals ("`plain`", dialect.formatColumnName ("plain"));
    }
}
