package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.SapGatewayStub;

/**
 * DatabaseMetaData of the driver's connection against the SAP Gateway stand-in.
 */
class ProviderMetadataTest {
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
        // Defaults are set first, so a pair with the same key replaces them.
        p.setProperty("URL", stub.baseUrl());
        p.setProperty("User", "user");
        p.setProperty("Password", "pass");
        p.setProperty("Namespace", "ZNS");
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        return DriverManager.getConnection("jdbc:sapgateway:", p);
    }

    /**
     * Consumes the result set; a second call on it yields an empty list.
     */
    static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<String>();
        while (rs.next()) {
            values.add(rs.getString(name));
        }
        return values;
    }

    // column name -> the row of that column
    static Map<String, Map<String, Object>> byColumn(ResultSet rs) throws SQLException {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            // Every column is read, including the driver's extra ones such as IsCreatable or
            // FieldControl. A repeated COLUMN_NAME replaces the earlier row, and insertion order
            // keeps the answer's order.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
            }
            rows.put(rs.getString("COLUMN_NAME"), row);
        }
        return rows;
    }

    @Test
    void schemasFromTheCatalogTheServiceListOrTheSingleService() throws Exception {
        try (Connection c = connect()) {
            // With only a Namespace the schemas are the catalog's services in catalog order; "%2"
            // filters them like a LIKE pattern.
            assertEquals(List.of("ZSRV", "ZSRV2", "ZSRV4"), column(c.getMetaData().getSchemas(), "TABLE_SCHEM"));
            assertEquals(List.of("ZSRV2"), column(c.getMetaData().getSchemas(null, "%2"), "TABLE_SCHEM"));
        }
        // The catalog is read with the connection's Basic credentials.
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("GET /sap/opu/odata/IWFND/CatalogService;v=2/ServiceCollection {Authorization: Basic")));
        try (Connection c = connect("Service", "A,B")) {
            // A Service list gives its names as schemas, in the order written.
            assertEquals(List.of("A", "B"), column(c.getMetaData().getSchemas(), "TABLE_SCHEM"));
        }
        try (Connection c = connect("Service", "ZSRV")) {
            // A single Service gives one schema named SAPGateway, the same as the catalog.
            ResultSet rs = c.getMetaData().getSchemas();
            assertTrue(rs.next());
            assertEquals("SAPGateway", rs.getString("TABLE_SCHEM"));
            assertEquals("SAPGateway", rs.getString("TABLE_CATALOG"));
            assertFalse(rs.next());
        }
        // A namespace with no services is an error through JDBC.
        try (Connection c = connect("Namespace", "ZEMPTY")) {
            SQLException e = assertThrows(SQLException.class, () -> c.getMetaData().getSchemas());
            assertEquals("No services were found that are a part of 'ZEMPTY' namespace.", e.getMessage());
        }
        JobInfo job = new JobInfo(new GatewayConnection(Map.of("URL", stub.baseUrl(), "User", "user", "Password", "pass", "Namespace", "ZEMPTY")));
        // Run directly with false, the same empty namespace yields no rows instead of throwing.
        new CatalogSchemaProvider(false).execute(job);
        assertTrue(job.getRows().isEmpty(), "without schema rows nothing is discovered");
    }

    @Test
    void tablesWithViewsVersionsAndPatterns() throws Exception {
        try (Connection c = connect()) {
            DatabaseMetaData md = c.getMetaData();
            Map<String, String> types = new LinkedHashMap<String, String>();
            ResultSet rs = md.getTables(null, null, null, null);
            while (rs.next()) {
                // Key is schema.table; value is the type, IsCreatable and ODataVersion, so one
                // assertion covers all three.
                types.put(rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE")
                    + " " + rs.getBoolean("IsCreatable") + " " + rs.getDouble("ODataVersion"));
            }
            assertEquals("TABLE true 2.0", types.get("ZSRV.Products"));
            assertEquals("VIEW false 2.0", types.get("ZSRV.ProductTexts"));
            assertEquals("TABLE true 2.0", types.get("ZSRV2.Suppliers"));
            assertEquals("TABLE true 4.0", types.get("ZSRV4.Customers"));
            assertEquals("VIEW false 4.0", types.get("ZSRV4.Countries"));
            assertEquals("TABLE true 4.0", types.get("ZSRV4.Company"), "a V4 singleton is listed");
            assertEquals(7, types.size());

            assertEquals(List.of("Products", "ProductTexts"), column(md.getTables(null, null, "Prod%", null), "TABLE_NAME"));
            assertEquals(List.of("ProductTexts", "Countries"), column(md.getTables(null, null, null, new String[] { "VIEW" }), "TABLE_NAME"));
            // Schema, name pattern and type filters combine.
            assertEquals(List.of("Customers", "Company"), column(md.getTables(null, "ZSRV4", "C%", new String[] { "TABLE" }), "TABLE_NAME"));
        }
    }

    @Test
    void columnsWithKeysFlagsDescriptionsAndSapColumns() throws Exception {
        try (Connection c = connect("Service", "ZSRV")) {
            Map<String, Map<String, Object>> cols = byColumn(c.getMetaData().getColumns(null, null, "Products", null));
            // Columns come back in declaration order, complex and message columns included.
            assertEquals(List.of("ProductID", "Name", "Price", "Available", "ReleaseDate", "Rating", "Status", "StatusFC", "ChangedAt",
                "Address", "Messages"), new ArrayList<String>(cols.keySet()));
            Map<String, Object> id = cols.get("ProductID");
            assertEquals(Types.INTEGER, id.get("DATA_TYPE"));
            assertEquals(true, id.get("IS_KEY"));
            assertEquals("NO", id.get("IS_NULLABLE"));
            assertEquals(true, id.get("IS_READONLY"), "neither creatable nor updatable");
            assertEquals(false, id.get("IsCreatable"));
            assertEquals(false, id.get("IsUpdatable"));
            Map<String, Object> name = cols.get("Name");
            assertEquals("NO", name.get("IS_NULLABLE"));
            assertEquals(80, name.get("COLUMN_SIZE"));
            assertEquals("Product name", name.get("REMARKS"), "quickinfo before label");
            assertEquals(false, name.get("IS_READONLY"));
            assertEquals("YES", cols.get("Price").get("IS_NULLABLE"));
            assertEquals("Edm.Decimal", cols.get("Price").get("ColumnType"));
            assertEquals("ReadOnly", cols.get("Status").get("FieldControl"));
            assertEquals(true, cols.get("Status").get("IS_READONLY"));
            assertEquals("ReadOnly", cols.get("ChangedAt").get("FieldControl"), "Core.Computed");
            assertEquals("CT_Address", cols.get("Address").get("ComplexTypeName"));
            assertEquals(true, cols.get("Messages").get("IsSAPMessage"));
            assertEquals(false, cols.get("Messages").get("IsCreatable"));
            assertEquals(false, cols.get("Rating").get("IsSAPMessage"));
            assertNull(cols.get("Rating").get("FieldControl"));
            for (String other : List.of("Price", "Available", "ReleaseDate", "Rating", "Address")) {
                assertEquals(false, cols.get(other).get("IS_READONLY"), other);
            }
            Map<String, Map<String, Object>> named = byColumn(c.getMetaData().getColumns(null, null, "Products", "N%"));
            assertEquals(List.of("Name"), new ArrayList<String>(named.keySet()));
            assertEquals(2, named.get("Name").get("ORDINAL_POSITION"), "the position in the table, not in the answer");
            List<String> keys = new ArrayList<String>();
            for (ResultSet rs = c.getMetaData().getPrimaryKeys(null, null, "ProductTexts"); rs.next();) {
                keys.add(rs.getString("TABLE_NAME") + "." + rs.getString("COLUMN_NAME") + ":" + rs.getShort("KEY_SEQ"));
            }
            // KEY_SEQ counts from 1 in the order the keys are declared.
            assertEquals(List.of("ProductTexts.ProductID:1", "ProductTexts.Language:2"), keys, "the keys of LISTCOLUMNS in order");
        }
        try (Connection c = connect("Service", "ZSRV", "UseDisplayNames", "true")) {
            Map<String, Map<String, Object>> cols = byColumn(c.getMetaData().getColumns(null, null, "Products", null));
            // With UseDisplayNames the label replaces the name, while REMARKS keeps the quickinfo.
            assertTrue(cols.containsKey("Product Name"), cols.keySet().toString());
            assertEquals("Product name", cols.get("Product Name").get("REMARKS"));
        }
        try (Connection c = connect("Service", "ZSRV4")) {
            Map<String, Map<String, Object>> cols = byColumn(c.getMetaData().getColumns(null, null, "Customers", null));
            assertEquals("ReadOnly", cols.get("Balance").get("FieldControl"));
            // V4 metadata uses the SAP__core alias and still maps to ReadOnly.
            assertEquals("ReadOnly", cols.get("CreatedAt").get("FieldControl"), "SAP__core.Computed");
            assertEquals(true, cols.get("Balance").get("IS_READONLY"));
            assertEquals(false, cols.get("City").get("IS_READONLY"));
        }
    }

    @Test
    void proceduresAndTheirParameters() throws Exception {
        try (Connection c = connect()) {
            DatabaseMetaData md = c.getMetaData();
            ResultSet rs = md.getProcedures(null, null, null);
            List<String> procedures = new ArrayList<String>();
            while (rs.next()) {
                procedures.add(rs.getString("PROCEDURE_SCHEM") + "." + rs.getString("PROCEDURE_NAME"));
            }
            // Procedures follow service order; ZSRV2 adds none.
            assertEquals(List.of("ZSRV.GetProductsByRating", "ZSRV.GetOrderCount", "ZSRV4.GetCustomersByCity"), procedures);
            rs = md.getProcedureColumns(null, null, "GetCustomersByCity", null);
            assertTrue(rs.next());
            assertEquals("City", rs.getString("COLUMN_NAME"));
            // The procedure has exactly one input parameter, a string.
            assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
            assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
            assertFalse(rs.next());
            // named without its schema, it runs in the service that lists it
            assertEquals(List.of("1", "3"), column(c.createStatement().executeQuery("EXEC GetCustomersByCity @City = 'Berlin'"), "CustomerID"));
        }
    }

    @Test
    void identityOfTheConnection() throws Exception {
        try (Connection c = connect("Service", "ZSRV")) {
            DatabaseMetaData md = c.getMetaData();
            // The URL is reported as given, without the properties.
            assertEquals("jdbc:sapgateway:", md.getURL());
            assertEquals("user", md.getUserName());
            assertEquals(c, md.getConnection());
            assertEquals("\"", md.getIdentifierQuoteString());
            assertEquals(25, md.getDriverMajorVersion());
            // Foreign keys are not offered, and asking throws rather than returning an empty
            // result.
            assertThrows(SQLFeatureNotSupportedException.class, () -> md.getImportedKeys(null, null, "Products"));
        }
    }
}
