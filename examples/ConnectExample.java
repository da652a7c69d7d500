import cdata.jdbc.sapgateway.SAPGatewayConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Connects through DriverManager with the name=value properties given on the command line and prints
 * what the connection offers: its state, the session's non-empty settings, the tables and the columns of the first one,
 * and the rows of one SELECT with a WHERE.
 */
public class ConnectExample {
    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            props.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        String url = "jdbc:sapgateway:";
        Driver driver = DriverManager.getDriver(url);
        System.out.println("Driver " + driver.getClass().getName() + " " + driver.getMajorVersion() + "." + driver.getMinorVersion()
            + ", " + driver.getPropertyInfo(url, props).length + " properties");
        try (Connection conn = DriverManager.getConnection(url, props)) {
            System.out.println("Connected: closed=" + conn.isClosed() + ", autoCommit=" + conn.getAutoCommit());
            Map<?, ?> session = conn.unwrap(SAPGatewayConnection.class).getSessionSettings().getSettings();
            Map<Object, Object> settings = new TreeMap<Object, Object>(session);
            for (Map.Entry<?, ?> e : settings.entrySet()) {
                if (!e.getValue().toString().isEmpty()) {
                    System.out.println("  " + e.getKey() + " = " + (e.getKey().equals("password") ? "****" : e.getValue()));
                }
            }
            DatabaseMetaData md = conn.getMetaData();
            String first = null;
            ResultSet tables = md.getTables(null, null, null, null);
            System.out.println("Tables:");
            while (tables.next()) {
                first = first == null ? tables.getString("TABLE_NAME") : first;
                System.out.println("  " + tables.getString("TABLE_SCHEM") + "." + tables.getString("TABLE_NAME") + " " + tables.getString("TABLE_TYPE"));
            }
            if (first != null) {
                System.out.println("Columns of " + first + ":");
                ResultSet columns = md.getColumns(null, null, first, null);
                while (columns.next()) {
                    System.out.println("  " + columns.getString("COLUMN_NAME") + " " + columns.getString("TYPE_NAME")
                        + (columns.getBoolean("IS_KEY") ? " key" : "") + (columns.getBoolean("IS_READONLY") ? " read-only" : ""));
                }
            }
            // One SELECT with a WHERE on the stand-in's Products.
            try (Statement statement = conn.createStatement();
                 ResultSet rs = statement.executeQuery("SELECT ProductID, Name, Price FROM Products WHERE Price > 10 ORDER BY Price")) {
                System.out.println("Products over 10:");
                while (rs.next()) {
                    System.out.println("  " + rs.getInt("ProductID") + " " + rs.getString("Name") + " " + rs.getBigDecimal("Price"));
                }
            }
        }
    }
}
