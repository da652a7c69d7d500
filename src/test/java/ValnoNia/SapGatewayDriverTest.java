/*
 * Checks the driver's front end: URL prefixes and aliases, how option names are normalised and
 * checked, config files named in the URL, sessions shared between connections, and
 * getPropertyInfo. Connections come from DriverManager with props, which adds a default service
 * URL when none is given. Each test reads the resulting SessionSettings by unwrapping to
 * SAPGatewayConnection; the assertions look names up in any case. getPropertyInfo results are
 * compared field by field with the raw metadata array of SapGatewayConnectionProperties, read as
 * records of 19 strings.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cdata.jdbc.sapgateway.SAPGatewayConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SapGatewayDriverTest {
    /** The vendor segment of the long URL prefix, as the connection's package names it. */
    static final String VENDOR = SAPGatewayConnection.class.getPackageName().split("\\.")[0];

    private static final String URL = "jdbc:sapgateway:";

    // "User " and "Password " are reported with a trailing space, kept by the double spaces below
    private static final String ORDER = "AuthScheme URL Namespace Service User  Password  APIKey InitiateOAuth OAuthClientId"
        + " OAuthClientSecret OAuthAccessToken OAuthSettingsLocation Scope CallbackURL OAuthAccessTokenURL OAuthVerifier"
        + " PKCEVerifier OAuthRefreshToken OAuthExpiresIn OAuthTokenTimestamp DestinationURL DestinationName SSLServerCert"
        + " FirewallType FirewallServer FirewallPort FirewallUser FirewallPassword ProxyAutoDetect ProxyServer ProxyPort"
        + " ProxyAuthScheme ProxyUser ProxyPassword ProxySSLType ProxyExceptions Logfile Verbosity LogModules MaxLogFileSize"
        + " MaxLogFileCount Location BrowsableSchemas Tables Views UseDisplayNames AutoCache CacheDriver CacheConnection"
        + " CacheLocation CacheTolerance Offline CacheMetadata BatchSize ConnectionLifeTime ConnectOnOpen CustomURLParams"
        + " DataFormat MaxRows Other Pagesize PoolIdleTimeout PoolMaxSize PoolMinSize PoolWaitTime PseudoColumns Readonly"
        + " RTK Timeout UseConnectionPooling UseDynamicStoredProcedures UserDefinedViews";

    /**
     * Arguments come in name, value pairs; an odd count would index past the end of the array.
     */
    private static Properties props(String... pairs) {
        Properties p = new Properties();
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        // the connection's provider refuses a connection without a valid service URL
        if (p.stringPropertyNames().stream().noneMatch("URL"::equalsIgnoreCase)) {
            p.setProperty("URL", "http://h/sap/opu/odata/ZNS/ZSRV/");
        }
        return p;
    }

    private static SessionSettings session(Connection c) throws SQLException {
        // unwrap reaches the driver's own connection class, which exposes the session the settings
        // live in.
        return c.unwrap(SAPGatewayConnection.class).getSessionSettings();
    }

    @Test
    void connectsClosesAndSharesTheSessionOfItsKey() throws Exception {
        Connection first = DriverManager.getConnection(URL, props("URL", "http://h/sap/opu/odata/ZNS/ZSRV/", "User", "me", "Password", "pw"));
        assertFalse(first.isClosed());
        assertTrue(first.getAutoCommit());
        SessionSettings s = session(first);
        assertEquals("http://h/sap/opu/odata/ZNS/ZSRV/", s.getProperty("url"));
        assertEquals("me", s.getProperty("User"));
        // PageSize and timeout show defaults of 5000 and 60 even though neither was given.
        assertEquals("5000", s.getProperty("PageSize"));
        assertEquals("60", s.getProperty("timeout"));
        assertNull(s.getProperty("fetchsize"), "known names without a default appear only when given");

        // a second connection on the same key while the first is open joins its session
        Connection joined = DriverManager.getConnection(URL, props("User", "other"));
        assertEquals("me", session(joined).getProperty("user"));
        assertEquals("pw", session(joined).getProperty("password"));
        first.close();
        assertTrue(first.isClosed());
        assertThrows(SQLException.class, () -> first.getAutoCommit());
        // Closing an already closed connection again does not throw.
        first.close();
        assertEquals("me", session(joined).getProperty("user"), "the session lives while a connection holds it");
        joined.close();

        try (Connection second = DriverManager.getConnection(URL, props("URL", "http://k/sap/opu/odata/ZNS/ZSRV/", "User", "you"))) {
            assertEquals("you", session(second).getProperty("user"));
            assertEquals("http://k/sap/opu/odata/ZNS/ZSRV/", session(second).getProperty("url"));
            // A different URL gives a new session, where Password defaults to the empty string.
            assertEquals("", session(second).getProperty("password"));
            assertThrows(SQLFeatureNotSupportedException.class, () -> second.commit());
        }

        Driver driver = DriverManager.getDriver(URL);
        // Passing null properties skips props' default URL, so the required url is missing.
        SQLException noUrl = assertThrows(SQLException.class, () -> driver.connect(URL, null));
        assertEquals("The connection property 'url' is required.", noUrl.getMessage());
        // A URL the driver does not accept yields null rather than an exception, as JDBC drivers
        // do.
        assertNull(driver.connect("jdbc:other:", new Properties()));
        assertThrows(SQLFeatureNotSupportedException.class, () -> driver.getParentLogger());
    }

    @Test
    void normalisesOptionNamesAndRefusesUnknownOnes() throws Exception {
        // Underscores and spaces are dropped and names lower-cased, so Auth_Scheme, Page Size and
        // FETCHSIZE reach authscheme, pagesize and fetchsize.
        try (Connection c = DriverManager.getConnection(URL, props("Auth_Scheme", "OAuth", "Page Size", "10", "_persist_A_b", "x", "FETCHSIZE", "7"))) {
            SessionSettings s = session(c);
            assertEquals("OAuth", s.getProperty("authscheme"));
            assertEquals("10", s.getProperty("pagesize"));
            assertEquals("7", s.getProperty("fetchsize"));
            assertNull(s.getProperty("_persist_a_b"), "a name outside the tables does not reach the session");
        }
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, props("URL", "http://h", "Foo_Bar", "1")));
        // The error names the option in its normalised form, foobar.
        assertTrue(e.getMessage().contains("foobar"), e.getMessage());

        // The novalidation prefix accepts unknown names such as foo.
        try (Connection c = DriverManager.getConnection("jdbc:sapgateway:novalidation:", props("foo", "1", "Timeout", "5"))) {
            assertEquals("5", session(c).getProperty("timeout"));
        }
    }

    @Test
    void configFileAndPrefixesFeedTheSession(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("gw.conf");
        // A # line is a comment, and "Timeout = 99 " is trimmed to 99.
        Files.write(file, "# settings\nTimeout = 99 \nUser=fileuser\nDriverConfigOnly=false\n".getBytes());
        try (Connection c = DriverManager.getConnection("jdbc:" + VENDOR + ":sapgateway:config:" + file, props("User", "me", "Password", "pw"))) {
            SessionSettings s = session(c);
            assertEquals("99", s.getProperty("timeout"));
            assertEquals("fileuser", s.getProperty("user"), "the file wins over the caller");
            assertEquals("pw", s.getProperty("password"));
            // With the config: form, driverconfigonly reads true even though the file says false.
            assertEquals("true", s.getProperty("driverconfigonly"));
        }
        try (Connection c = DriverManager.getConnection("JDBC:SAPGATEWAY:" + file, props("User", "me"))) {
            assertEquals("fileuser", session(c).getProperty("user"));
            // When the path follows the prefix directly, the file's false for DriverConfigOnly is
            // kept, and the prefix matches in upper case.
            assertEquals("false", session(c).getProperty("driverconfigonly"));
        }

        Path bad = dir.resolve("bad.conf");
        Files.write(bad, "Bogus=1\n".getBytes());
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:sapgateway:" + bad, new Properties()));
        // Unknown names in a file are refused like the caller's own, reported in lower case.
        assertTrue(e.getMessage().contains("bogus"), e.getMessage());
        try (Connection c = DriverManager.getConnection("jdbc:sapgateway:novalidation:" + bad, props())) {
            assertEquals("1", session(c).getProperty("bogus"));
        }

        // an alias selects its own table and keeps all its definitions, hidden ones too
        try (Connection c = DriverManager.getConnection("odbc:jdbc:" + VENDOR + ":sapgateway:", props("User", "me"))) {
            assertEquals("me", session(c).getProperty("user"));
            assertNotNull(session(c).getProperty("maptowvarchar"));
        }
        try (Connection c = DriverManager.getConnection(URL, props("User", "me"))) {
            assertNull(session(c).getProperty("maptowvarchar"));
        }
        // The oauth alias sets AuthScheme to OAuth with no property given.
        try (Connection c = DriverManager.getConnection("oauth:jdbc:sapgateway:", props())) {
            assertEquals("OAuth", session(c).getProperty("authscheme"));
        }
    }

    @Test
    void acceptsItsPrefixesOnly() throws Exception {
        Driver driver = DriverManager.getDriver(URL);
        assertTrue(driver.acceptsURL("jdbc:" + VENDOR + ":sapgateway:"));
        assertTrue(driver.acceptsURL("JDBC:SapGateway:x"));
        assertTrue(driver.acceptsURL("odbc:jdbc:sapgateway:"));
        // A jdbc: put before the alias is not accepted.
        assertFalse(driver.acceptsURL("jdbc:odbc:jdbc:sapgateway:"));
        assertFalse(driver.acceptsURL("jdbc:mysql://h/db"));
        assertFalse(driver.acceptsURL(null));
        assertFalse(driver.acceptsURL(""));
        // A null URL yields null from connect, as with any URL not accepted.
        assertNull(driver.connect(null, new Properties()));
        // The system property name is built from VENDOR, with its first two letters upper-cased in
        // the middle; a vendor "xyz" would give xyz.jdbc.useXYzPrefixOnly.
        String key = VENDOR + ".jdbc.use" + Character.toUpperCase(VENDOR.charAt(0)) + VENDOR.substring(1, 2).toUpperCase() + VENDOR.substring(2) + "PrefixOnly";
        // The property is JVM-wide, so it is cleared in finally to keep other tests on the short
        // prefix.
        System.setProperty(key, "true");
        try {
            assertFalse(driver.acceptsURL("jdbc:sapgateway:"));
            assertTrue(driver.acceptsURL("jdbc:" + VENDOR + ":sapgateway:"));
            assertFalse(driver.acceptsURL("odbc:jdbc:sapgateway:"), "after an alias too, only the long form");
            assertTrue(driver.acceptsURL("odbc:jdbc:" + VENDOR + ":sapgateway:"));
            // With the short prefix refused, DriverManager finds no driver for it and
            // getConnection throws.
            assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, new Properties()));
        } finally {
            System.clearProperty(key);
        }
        assertTrue(driver.acceptsURL("jdbc:sapgateway:"));
    }

    @Test
    void reportsThePropertiesInOrder(@TempDir Path dir) throws Exception {
        Driver driver = DriverManager.getDriver(URL);
        // The names are given in another case, and one with a space, yet the URL and AuthScheme
        // values are still picked up.
        DriverPropertyInfo[] info = driver.getPropertyInfo(URL, props("url", "http://h", "Auth Scheme", "OAuth"));
        String[] names = new String[info.length];
        for (int i = 0; i < info.length; i++) {
            names[i] = info[i].name;
        }
        // The split is on a space followed by a capital, so "User  Password" splits at its second
        // space and keeps "User " whole.
        assertArrayEquals(ORDER.split(" (?=[A-Z])"), names);

        Map<String, Integer> records = new HashMap<String, Integer>();
        String[] table = SapGatewayConnectionProperties.INSTANCE.getPropertyMetadata();
        // Each property is a record of 19 strings with its name first; the map stores where each
        // record starts.
        for (int i = 0; i < table.length; i += 19) {
            records.put(table[i], i);
        }
        for (DriverPropertyInfo p : info) {
            // trim strips the trailing space from "User " and "Password " before the lookup.
            int r = records.get(p.name.trim());
            assertEquals(table[r + 5], p.description, p.name);
            assertEquals("true".equals(table[r + 6]), p.required, p.name);
            // A comma list at offset 4 becomes the choices; any other value means no choices.
            assertArrayEquals(table[r + 4].contains(",") ? table[r + 4].split(",") : null, p.choices, p.name);
            // Defaults starting with %APPDATA% are not compared, and neither are URL and
            // AuthScheme, whose values came from the caller.
            if (!table[r + 3].startsWith("%APPDATA%") && !p.name.equals("URL") && !p.name.equals("AuthScheme")) {
                assertEquals(table[r + 3], p.value, p.name);
            }
        }
        assertEquals("OAuth", info[0].value);
        assertEquals(5, info[0].choices.length);
        assertEquals("http://h", info[1].value);
        assertTrue(info[1].required);

        Path file = dir.resolve("gw.conf");
        Files.write(file, "timeout=99\n".getBytes());
        DriverPropertyInfo[] fromFile = driver.getPropertyInfo("jdbc:sapgateway:" + file, props("timeout", "5"));
        // Timeout is fourth from the end of ORDER, and the file's 99 overrides the caller's 5.
        assertEquals("99", fromFile[names.length - 4].value);
        assertEquals("Timeout", fromFile[names.length - 4].name);

        // A null URL reports the 72 names in ORDER.
        assertEquals(72, driver.getPropertyInfo(null, null).length);
        DriverPropertyInfo[] alias = driver.getPropertyInfo("odbc:jdbc:sapgateway:", props("url", "http://h"));
        assertEquals(212, alias.length);
        assertEquals("", alias[findIndex(alias, "URL")].value);
        assertEquals(200, driver.getPropertyInfo("lite:jdbc:" + VENDOR + ":sapgateway:", null).length);
    }

    private static int findIndex(DriverPropertyInfo[] info, String name) {
        for (int i = 0; i < info.length; i++) {
            if (info[i].name.equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
