package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cdata.jdbc.sapgateway.SAPGatewayConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.SapGatewayStub;

/**
 * The operations, run by name on a JobInfo through the provider chain of a driver connection to the
 * stand-in (its page size 2, so that reads take several pages).
 */
class ProviderOperationsTest {
    SapGatewayStub stub;
    Connection connection;
    ProviderManager provider;

    @BeforeEach
    void start() throws Exception {
        stub = SapGatewayStub.start(0, null, 2);
        open("ZSRV");
    }

    void open(String service, String... pairs) throws Exception {
        if (connection != null) {
            connection.close();
        }
        Properties p = new Properties();
        p.setProperty("URL", stub.baseUrl());
        p.setProperty("User", "user");
        p.setProperty("Password", "pass");
        p.setProperty("Namespace", "ZNS");
        p.setProperty("Service", service);
        p.setProperty("OAuthClientId", "gw-client");
        p.setProperty("OAuthClientSecret", "gw-secret");
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        connection = DriverManager.getConnection("jdbc:sapgateway:", p);
        provider = connection.unwrap(SAPGatewayConnection.class).getProvider();
    }

    @AfterEach
    void stop() throws Exception {
        connection.close();
        stub.stop();
    }

    List<PropertyStore> run(String operation, String... inputs) {
        PropertyStore input = new MapPropertyStore();
        for (int i = 0; i < inputs.length; i += 2) {
            input.add(inputs[i], inputs[i + 1]);
        }
        JobInfo job = new JobInfo(provider.getContext().getConnection(), input);
        provider.execute(operation, job);
        return job.getRows();
    }

    static List<String> values(List<PropertyStore> rows, String column) {
        List<String> values = new ArrayList<String>();
        for (PropertyStore row : rows) {
            values.add(row.get(column));
        }
        return values;
    }

    List<String> requests(String prefix) {
        List<String> r = new ArrayList<String>();
        for (String request : stub.requests()) {
            if (request.startsWith(prefix)) {
                r.add(request);
            }
        }
        return r;
    }

    @Test
    void searchFiltersAndFollowsThePages() throws Exception {
        List<PropertyStore> rows = run("EXECUTESEARCH", "Table", "Products", "filter:column", "Price", "filter:operator", ">", "filter:value", "5");
        assertEquals(List.of("3", "4", "5", "6"), values(rows, "ProductID"));
        assertEquals("Desk Lamp", rows.get(0).get("Name"));
        assertEquals("{\"Street\":\"Harbour Rd 7\",\"City\":\"Hamburg\"}", rows.get(0).get("Address"));
        assertEquals("2023-06-01T00:00:00", rows.get(0).get("ReleaseDate"));
        List<String> reads = requests("GET /sap/opu/odata/ZNS/ZSRV/Products?");
        assertEquals(2, reads.size(), reads.toString());
        assertTrue(reads.get(0).contains("$filter=Price gt 5M"), reads.get(0));
        assertTrue(reads.get(1).contains("$skiptoken=2"), reads.get(1));

        assertEquals(List.of("1", "2", "3"), values(run("EXECUTESEARCH", "Table", "Products", "MaxRows", "3"), "ProductID"));

        // pages of PageSize rows by $top and $skip, each read in the service's pages of 2
        open("ZSRV", "PageSize", "4");
        assertEquals(List.of("1", "2", "3", "4", "5", "6"), values(run("EXECUTESEARCH", "Table", "Products"), "ProductID"));
        List<String> paged = requests("GET /sap/opu/odata/ZNS/ZSRV/Products?$format=json&$top=4");
        assertEquals(3, paged.size(), paged.toString());
        assertTrue(paged.get(1).contains("$top=4&$skiptoken=2 {") && paged.get(2).contains("$top=4&$skip=4 {"), paged.toString());
        assertEquals(6, run("EXECUTESEARCH", "Table", "products").size(), "the table name ignores case");
        assertEquals(List.of("Gelber HB-Bleistift"), values(run("EXECUTESEARCH", "Table", "ProductTexts", "filter:column", "Language",
            "filter:operator", "=", "filter:value", "DE", "filter:column", "Text", "filter:operator", "LIKE", "filter:value", "x%"), "Text"));
    }

    @Test
    void insertUpdateAndDeleteChangeTheData() {
        List<PropertyStore> created = run("EXECUTEINSERT", "Table", "Orders", "column:name", "ProductID", "column:value", "2",
            "column:name", "Quantity", "column:value", "7");
        assertEquals("1006", created.get(0).get("OrderID"), "the entity the service created");
        assertEquals(1, run("EXECUTEUPDATE", "Table", "Orders", "key:name", "OrderID", "key:value", "1001", "key:name", "Quantity", "key:value", "10",
            "column:name", "Quantity", "column:value", "99").size());
        assertEquals(1, run("EXECUTEDELETE", "Table", "Orders", "key:name", "OrderID", "key:value", "1002").size());
        List<PropertyStore> orders = run("EXECUTESEARCH", "Table", "Orders");
        assertEquals(List.of("1001", "1003", "1004", "1005", "1006"), values(orders, "OrderID"));
        assertEquals("99", orders.get(0).get("Quantity"));
        assertEquals("7", orders.get(4).get("Quantity"));
        List<String> writes = requests("MERGE ");
        assertEquals(1, writes.size());
        assertTrue(writes.get(0).startsWith("MERGE /sap/opu/odata/ZNS/ZSRV/Orders(OrderID=1001) {Authorization: Basic dXNlcjpwYXNz, X-CSRF-Token: "), writes.get(0));
        assertEquals(3, requests("GET /sap/opu/odata/ZNS/ZSRV/ {Authorization: Basic dXNlcjpwYXNz, X-CSRF-Token: Fetch}").size());

        ProviderException e = assertThrows(ProviderException.class, () -> run("EXECUTEDELETE", "Table", "Orders", "key:name", "Quantity", "key:value", "1"));
        assertEquals("The value of the key column 'OrderID' of 'Orders' must be given.", e.getMessage());
    }

    @Test
    void httpErrorsCarryTheServersMessage() {
        ServiceException e = assertThrows(ServiceException.class, () -> run("EXECUTEDELETE", "Table", "Orders", "key:name", "OrderID", "key:value", "7777"));
        assertEquals(404, e.getStatus());
        assertTrue(e.getMessage().startsWith("404 Not Found: ") && e.getMessage().contains("Orders(OrderID=7777)"), e.getMessage());
        e = assertThrows(ServiceException.class, () -> run("EXECUTEUPDATE", "Table", "ProductTexts", "key:name", "ProductID", "key:value", "1",
            "key:name", "Language", "key:value", "EN", "column:name", "Text", "column:value", "x"));
        assertEquals(405, e.getStatus());
        assertTrue(e.getMessage().contains("cannot be updated"), e.getMessage());
    }

    @Test
    void proceduresAreListedAndCalled() {
        assertEquals(List.of("GetProductsByRating", "GetOrderCount"), values(run("LISTPROCEDURES"), "ProcedureName"));
        List<PropertyStore> params = run("LISTPROCEDUREPARAMS", "Procedure", "GetOrderCount");
        assertEquals(List.of("ProductID"), values(params, "ColumnName"));
        assertEquals("Edm.Int32", params.get(0).get("other:odatacolumntype"));
        assertEquals(List.of("3", "6"), values(run("EXECPROCEDURE", "Procedure", "GetProductsByRating", "param:name", "Rating", "param:value", "5"), "ProductID"));
        assertEquals(List.of("2"), values(run("EXECPROCEDURE", "Procedure", "GetOrderCount", "param:name", "ProductID", "param:value", "3"), "GetOrderCount"));
        ServiceException e = assertThrows(ServiceException.class, () -> run("EXECPROCEDURE", "Procedure", "GetOrderCount"));
        assertEquals(400, e.getStatus());
    }

    @Test
    void viewsAndTestConnection() {
        assertEquals(List.of("ProductTexts"), values(run("LISTVIEWS"), "TableName"));
        List<PropertyStore> test = run("TESTCONNECTION");
        assertEquals("true", test.get(0).get("Connected"));
        assertEquals("2.0", test.get(0).get("ODataVersion"));
    }

    @Test
    void v4ServiceReadsWritesAndCalls() throws Exception {
        open("ZSRV4");
        List<PropertyStore> berlin = run("EXECUTESEARCH", "Table", "Customers", "filter:column", "City", "filter:operator", "=",
            "filter:value", "Berlin", "filter:column", "Since", "filter:operator", ">", "filter:value", "2020-01-01");
        assertEquals(List.of("Gamma KG"), values(berlin, "Name"));
        assertTrue(requests("GET /sap/opu/odata/ZNS/ZSRV4/Customers?").get(0).contains("$filter=City eq 'Berlin' and Since gt 2020-01-01"));
        assertEquals(List.of("Stub Trading SE"), values(run("EXECUTESEARCH", "Table", "Company"), "Name"));
        run("EXECUTEINSERT", "Table", "Customers", "column:name", "CustomerID", "column:value", "9", "column:name", "Name",
            "column:value", "New Co", "column:name", "Balance", "column:value", "3.5");
        run("EXECUTEUPDATE", "Table", "Customers", "key:name", "CustomerID", "key:value", "9", "column:name", "City", "column:value", "Bonn");
        assertEquals(List.of("New Co"), values(run("EXECPROCEDURE", "Procedure", "GetCustomersByCity", "param:name", "City",
            "param:value", "Bonn"), "Name"));
        assertEquals(1, requests("PATCH /sap/opu/odata/ZNS/ZSRV4/Customers(CustomerID=9)").size());
    }

    @Test
    void oauthAuthorizationTokenAndRefresh() throws Exception {
        String url;
        try (java.sql.ResultSet rs = connection.createStatement().executeQuery("EXEC GetOAuthAuthorizationURL @CallbackUrl = 'https://app.example/cb', @State = 's1'")) {
            assertTrue(rs.next());
            url = rs.getString("URL");
        }
        assertEquals(stub.baseUrl() + "/sap/bc/sec/oauth2/authorize?response_type=code&client_id=gw-client&redirect_uri=https%3A%2F%2Fapp.example%2Fcb&state=s1", url);
        HttpResponse<String> authorized = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
        String code = authorized.headers().firstValue("Location").get().replaceAll(".*code=([^&]+).*", "$1");

        PropertyStore token = run("GETOAUTHACCESSTOKEN", "Verifier", code, "CallbackUrl", "https://app.example/cb").get(0);
        assertNotNull(token.get("OAuthAccessToken"));
        assertEquals("3600", token.get("ExpiresIn"));
        assertEquals(token.get("OAuthAccessToken"), provider.getContext().getConnection().getProperty("OAuthAccessToken"));
        PropertyStore refreshed = run("REFRESHOAUTHACCESSTOKEN", "OAuthRefreshToken", token.get("OAuthRefreshToken")).get(0);
        assertTrue(refreshed.get("OAuthAccessToken").startsWith("gw-") && !refreshed.get("OAuthAccessToken").equals(token.get("OAuthAccessToken")));
        assertTrue(requests("POST /sap/bc/sec/oauth2/token {Authorization: Basic Z3ctY2xpZW50Omd3LXNlY3JldA==}").size() == 2);

        ServiceException e = assertThrows(ServiceException.class, () -> run("REFRESHOAUTHACCESSTOKEN", "OAuthRefreshToken", "nope"));
        assertEquals("400 Bad Request: The refresh token is not valid", e.getMessage());
        ProviderException missing = assertThrows(ProviderException.class, () -> run("REFRESHOAUTHACCESSTOKEN"));
        assertEquals("RefreshToken is required to refresh the access token.", missing.getMessage());
    }
}
