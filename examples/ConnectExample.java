import cdata.jdbc.sapgateway.SAPGatewayConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Connects through DriverManager with the name=value properties given on the command line and prints
 * what the connection offers so far: its state and the session's non-empty settings.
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
        }
    }
}
