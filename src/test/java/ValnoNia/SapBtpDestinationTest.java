/*
 * Connects with AuthScheme=SAPBTP to a SapGatewayStub that serves the token endpoint, the
 * destination lookup and the OData service from one base URL. connect fills every BTP property
 * from that base, so each test varies only the destination name and the client secret. The first
 * test reads the request log from a saved offset and checks its order: the token POST, then the
 * destination GET, then data GETs that carry the destination's Basic header. The second test
 * checks the SQLException message for each failing setup.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/** AuthScheme=SAPBTP through the driver: XSUAA token, destination lookup, its headers on the data requests. */
class SapBtpDestinationTest {
    static SapGatewayStub stub;

    @BeforeAll
    static void start() throws Exception {
        stub = SapGatewayStub.start(0);
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    static Connection connect(String destination, String secret) throws SQLException {
        Properties p = new Properties();
        p.setProperty("URL", stub.baseUrl() + "/sap/opu/odata/ZNS/ZSRV/");
        p.setProperty("AuthScheme", "SAPBTP");
        // The trailing slash matters: the destination GET is logged as
        // /destination-configuration/v1/destinations/<name> under this base.
        p.setProperty("DestinationURL", stub.baseUrl() + "/");
        p.setProperty("DestinationName", destination);
        p.setProperty("OAuthClientId", "btp-client");
        p.setProperty("OAuthClientSecret", secret);
        // The token URL is the bare base, yet the log shows the POST to /oauth/token.
        p.setProperty("OAuthAccessTokenURL", stub.baseUrl());
        return DriverManager.getConnection("jdbc:sapgateway:", p);
    }

    @Test
    void destinationHeadersAuthenticateTheDataRequests() throws Exception {
        // Offset into the shared log, so entries from earlier tests are skipped.
        int from = stub.requests().size();
        try (Connection c = connect("GW_BASIC", "btp-secret")) {
            ResultSet rs = c.getMetaData().getTables(null, null, null, null);
            int tables = 0;
            while (rs.next()) {
                tables++;
            }
            assertTrue(tables > 0);
            rs = c.createStatement().executeQuery("SELECT OrderID FROM Orders WHERE OrderID = 1001");
            assertTrue(rs.next());
            assertEquals(1001, rs.getInt(1));
        }
        List<String> log = stub.requests().subList(from, stub.requests().size());
        assertTrue(log.get(0).startsWith("POST /oauth/token {Authorization: Basic "), log.get(0));
        assertTrue(log.get(0).endsWith("-> 200"), log.get(0));
        // The destination lookup must use the token as a Bearer header, and it must follow the
        // token request directly.
        assertTrue(log.get(1).matches("GET /destination-configuration/v1/destinations/GW_BASIC \\{Authorization: Bearer xsuaa-.*-> 200"), log.get(1));
        assertTrue(log.size() > 2);
        for (String data : log.subList(2, log.size())) {
            // The data requests must all carry this fixed Basic value taken from the destination,
            // not the XSUAA Bearer token.
            assertTrue(data.startsWith("GET /sap/opu/odata/ZNS/ZSRV/") && data.contains("Authorization: Basic dXNlcjpwYXNz") && data.endsWith("-> 200"), data);
        }
    }

    @Test
    void destinationFailuresRefuseTheConnection() {
        SQLException e = assertThrows(SQLException.class, () -> connect("NO_SUCH", "btp-secret"));
        assertEquals("Destination 'NO_SUCH' was not found!", e.getMessage());
        // Each failure is reported with the server's reason in the message, not as a generic
        // connect error.
        e = assertThrows(SQLException.class, () -> connect("GW_BROKEN", "btp-secret"));
        assertEquals("Retrieval of OAuth token failed due to: invalid_grant (user STUBUSER is locked)", e.getMessage());
        e = assertThrows(SQLException.class, () -> connect("GW_BASIC", "wrong"));
        assertEquals("HTTP 401: unauthorized: Bad credentials", e.getMessage());
    }
}
