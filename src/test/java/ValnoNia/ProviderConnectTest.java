package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cdata.jdbc.sapgateway.SAPGatewayConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.SapGatewayStub;

/**
 * The provider set-up at connect (validation rules, mode, chain) and the authentication and
 * settings the configurer applies to the requests.
 */
class ProviderConnectTest {
    /**
     * The stub is shared by every test in the class and its request log only grows, so checks use
     * the last request or a count taken just before the step.
     */
    static SapGatewayStub stub;

    @BeforeAll
    static void start() throws Exception {
        stub = SapGatewayStub.start(0);
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    static Connection connect(String... pairs) throws SQLException {
        Properties p = new Properties();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException.
            // "BASE" becomes the stub's address, which is known only after start.
            p.setProperty(pairs[i], pairs[i + 1].replace("BASE", stub.baseUrl()));
        }
        return DriverManager.getConnection("jdbc:sapgateway:", p);
    }

    /**
     * Listing every table is the first call that reaches the service. Checks that getConnection
     * lets through, such as page size or a missing namespace, fail here.
     */
    static int tables(Connection c) throws SQLException {
        ResultSet rs = c.getMetaData().getTables(null, null, null, null);
        int n = 0;
        while (rs.next()) {
            n++;
        }
        return n;
    }

    static String lastRequest() {
        List<String> r = stub.requests();
        // Throws IndexOutOfBoundsException if the stub has recorded no request yet.
        return r.get(r.size() - 1);
    }

    @Test
    void validationRulesRefuseTheConnection() throws Exception {
        SQLException e = assertThrows(SQLException.class, () -> connect("User", "user", "Password", "pass"));
        assertEquals("The connection property 'url' is required.", e.getMessage());
        // There is no Password here, yet the error is about url, so the URL value is checked
        // before credentials.
        e = assertThrows(SQLException.class, () -> connect("URL", "ftp://x/sap/opu/odata/ZNS/ZSRV/", "User", "user"));
        assertEquals("The value 'ftp://x/sap/opu/odata/ZNS/ZSRV/' of the connection property 'url' is not valid.", e.getMessage());
        // Two services need a Namespace unless the URL names one; a bare base URL is not enough.
        e = assertThrows(SQLException.class, () -> connect("URL", "BASE", "User", "user", "Password", "pass", "Service", "ZSRV,ZSRV2"));
        assertEquals("The connection property 'namespace' is required.", e.getMessage());
        e = assertThrows(SQLException.class, () -> connect("URL", "http://h h/", "User", "user"));
        assertEquals("The URL 'http://h h/' is not valid.", e.getMessage());

        // the namespace comes from a full service URL; one Service needs none at connect (the configurer asks later)
        try (Connection c = connect("URL", "BASE/sap/opu/odata/ZNS/ZSRV/", "User", "user", "Password", "pass")) {
            assertEquals(3, tables(c));
        }
        // a URL naming only the namespace reaches its services, as URL and Namespace do
        try (Connection c = connect("URL", "BASE/sap/opu/odata/ZNS/", "User", "user", "Password", "pass")) {
            assertEquals(7, tables(c));
            ResultSet rs = c.createStatement().executeQuery("SELECT Name FROM ZSRV2.Suppliers WHERE SupplierID = 'S2'");
            assertTrue(rs.next());
            assertEquals("Lamp Factory", rs.getString(1));
        }
        try (Connection c = connect("URL", "BASE", "User", "user", "Password", "pass", "Service", "ZSRV")) {
            // A single Service with a bare URL passes connect and fails only on the first metadata
            // call.
            e = assertThrows(SQLException.class, () -> tables(c));
            assertTrue(e.getMessage().contains("You must either specify the full URL or the Namespace."), e.getMessage());
        }
    }

    @Test
    void pageSizeAboveTheMaximumIsRefused() throws Exception {
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "User", "user", "Password", "pass", "PageSize", "6000")) {
            SQLException e = assertThrows(SQLException.class, () -> tables(c));
            assertEquals("The provided page size (6000) exceeds the maximum page size supported by SAP Gateway API (5000).", e.getMessage());
        }
    }

    @Test
    void apiKeyAndAccessTokenReachTheService() throws Exception {
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "AuthScheme", "Token", "APIKey", "k1")) {
            assertEquals(3, tables(c));
            assertEquals("GET /sap/opu/odata/ZNS/ZSRV/$metadata {APIKey: k1} -> 200", lastRequest());
        }
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "AuthScheme", "OAuth", "OAuthAccessToken", "gw-tok")) {
            assertEquals(3, tables(c));
            assertEquals("GET /sap/opu/odata/ZNS/ZSRV/$metadata {Authorization: Bearer gw-tok} -> 200", lastRequest());
        }
        // The header list is JSON, then Base64; its value reaches the request unchanged.
        String headers = java.util.Base64.getEncoder().encodeToString("[{\"key\":\"Authorization\",\"value\":\"Basic dXNlcjpwYXNz\"}]".getBytes());
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "AuthScheme", "SAPBTP", "SourceAuthenticationHeaders", headers)) {
            assertEquals(3, tables(c));
            assertEquals("GET /sap/opu/odata/ZNS/ZSRV/$metadata {Authorization: Basic dXNlcjpwYXNz} -> 200", lastRequest());
        }
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "AuthScheme", "OAuth", "OAuthAccessToken", "bad",
            "ReportMetadataExceptions", "All")) {
            SQLException e = assertThrows(SQLException.class, () -> tables(c));
            assertEquals("Unable to retrieve tables information for 'ZSRV': 401 Unauthorized: Logon failed: the credentials are not valid", e.getMessage());
        }
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "AuthScheme", "OAuth", "OAuthAccessToken", "bad")) {
            // Without ReportMetadataExceptions the same 401 yields an empty list instead of an
            // error.
            assertEquals(0, tables(c), "ReportMetadataExceptions=None only logs the failure");
        }
    }

    @Test
    void customUrlParamsReachTheRequestsEncodedWithoutSystemOptions() throws Exception {
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "User", "user", "Password", "pass", "CustomURLParams", "sap-language=E N&$top=1&v=a=b")) {
            assertEquals(7, tables(c), "the catalog is read whole");
            ResultSet rs = c.getMetaData().getColumns(null, null, null, "Name");
            // Draining the result makes the driver read the columns of every service, so each
            // service's requests are logged.
            while (rs.next()) {
            }
            for (String r : stub.requests()) {
                // Requests without the parameters are skipped. $top must never appear, and "v=a=b"
                // splits only at its first '='.
                assertTrue(!r.contains("sap-language") || r.contains("?sap-language=E N&v=a=b {"), "encoded once, for every service, a value keeping its '=': " + r);
            }
        }
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "User", "user", "Password", "pass", "CustomURLParams", "sap-ds-debug&sap-client=100")) {
            assertEquals(7, tables(c));
            assertTrue(lastRequest().contains("?sap-ds-debug=&sap-client=100 {"), "a field without '=' is kept: " + lastRequest());
        }
    }

    @Test
    void cacheMetadataKeepsTheListsOfTheConnection() throws Exception {
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "User", "user", "Password", "pass", "CacheMetadata", "true")) {
            assertEquals(3, tables(c));
            // The count after the first listing; a cached second listing adds nothing.
            int seen = stub.requests().size();
            assertEquals(3, tables(c));
            assertEquals(seen, stub.requests().size(), "served from the cache");
            ProviderManager provider = c.unwrap(SAPGatewayConnection.class).getProvider();
            JobInfo job = new JobInfo(provider.getContext().getConnection());
            provider.execute("TESTCONNECTION", job);
            // TESTCONNECTION bypasses the cache and costs exactly one request.
            assertEquals(seen + 1, stub.requests().size(), "other operations are not cached");
            JobInfo cancelled = new JobInfo(provider.getContext().getConnection());
            // Cancelled before it runs, the job fails without reaching the service.
            cancelled.cancel();
            DataException e = assertThrows(DataException.class, () -> provider.execute("TESTCONNECTION", cancelled));
            assertEquals("The operation was cancelled.", e.getMessage());
            assertThrows(ProviderException.class, () -> provider.execute("NOSUCHOPERATION", job));
        }
        try (Connection c = connect("URL", "BASE", "Namespace", "ZNS", "Service", "ZSRV", "User", "user", "Password", "pass")) {
            tables(c);
            int seen = stub.requests().size();
            tables(c);
            // Without CacheMetadata each listing asks the service again.
            assertTrue(stub.requests().size() > seen);
        }
    }
}
