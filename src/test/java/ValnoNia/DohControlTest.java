/*
 * Runs DohControl against a local DNS-over-HTTPS stub and, in one test, against an HTTPS server
 * whose self-signed certificate is generated on the spot. The Transport double supplies the query
 * method, URL, name and type, and collects each response the control hands back, while the
 * EventRecorder captures text and error events. Each test starts with an active control on a fresh
 * stub and disposes both afterwards, so no active state carries between tests.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.DohStub;

class DohControlTest {

    // example.com IN A, ID 0xFFFF with RD: its standard base64 starts with "//8B", which base64url writes "__8B"
    static final byte[] QUERY = { (byte) 0xff, (byte) 0xff, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0,
            7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0, 0, 1, 0, 1 };

    /**
     * method picks the query form for each call, and delivered holds each response's bytes, host
     * and port in arrival order.
     */
    static class Transport implements DohTransport {
        int method;
        String url;
        final List<Object[]> delivered = new ArrayList<Object[]>();

        public int getLocalPort() { return 0; }
        public int getQueryMethod() { return method; }
        public String getServerUrl() { return url; }
        public String getQueryName() { return "example.com"; }
        public String getQueryType() { return "A"; }
        public void deliverResponse(byte[] data, String host, int port) { delivered.add(new Object[] { data, host, port }); }
    }

    DohStub stub;
    Transport transport = new Transport();
    EventRecorder rec = new EventRecorder();
    DohControl control;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the stub take a free port, which port() then reports for the URL.
        stub = DohStub.start(0);
        transport.url = "http://127.0.0.1:" + stub.port() + "/dns-query";
        control = new DohControl(rec.listener(DnsListener.class), null, transport);
        // The control is activated once here, and the second-activation test relies on that.
        control.setActive(true);
    }

    @AfterEach
    void stop() {
        control.dispose();
        stub.stop();
    }

    @Test
    void wireQueriesByPostAndGetReachTheServer() {
        // Methods 0 and 1 each add one delivery, so a response's index equals its method number.
        for (int method = 0; method < 2; method++) {
            transport.method = method;
            control.sendQuery(QUERY);
            Object[] got = transport.delivered.get(method);
            byte[] answer = (byte[]) got[0];
            assertEquals("127.0.0.1", got[1]);
            assertEquals(stub.port(), got[2]);
            assertEquals((byte) 0xff, answer[0]);
            assertEquals((byte) 0x81, answer[2], "QR and RD set");
            assertEquals(1, answer[7], "one answer");
            // The A record's address is the last four bytes of the answer, the loopback address
            // the stub serves.
            byte[] address = java.util.Arrays.copyOfRange(answer, answer.length - 4, answer.length);
            assertArrayEquals(new byte[] { 127, 0, 0, 1 }, address);
        }
        // The HTTP status line arrives as a text event carrying the server's host and port.
        assertTrue(rec.calls.contains("text[127.0.0.1, " + stub.port() + ", HTTP/1.1 200 OK]"), rec.calls.toString());
        assertTrue(rec.named("error").isEmpty());
    }

    @Test
    void jsonQueryReachesTheServer() {
        transport.method = 2;
        control.sendQuery(new byte[] { 1 });
        String json = new String((byte[]) transport.delivered.get(0)[0], StandardCharsets.UTF_8);
        assertTrue(json.startsWith("{\"Status\":0"), json);
        assertTrue(json.contains("\"type\":1,\"TTL\":300,\"data\":\"127.0.0.1\""), json);
    }

    @Test
    void serverErrorReachesListenerAndIsThrown() {
        transport.method = 0;
        // A three-byte body makes the stub answer 400: the listener gets the status first, then
        // the same code is thrown and nothing is delivered.
        ComponentException e = assertThrows(ComponentException.class, () -> control.sendQuery(new byte[] { 1, 2, 3 }));
        assertEquals(400, e.getCode());
        assertEquals("[error[400, Bad Request]]", rec.named("error").toString());
        assertTrue(transport.delivered.isEmpty());
        // A null query returns without throwing and without delivering anything.
        control.sendQuery(null);
        assertTrue(transport.delivered.isEmpty());
    }

    @Test
    void secondActivationIsError104() {
        // The control is already active from setup, so a second activation fails with 104, while
        // deactivating and then activating again succeeds.
        ComponentException e = assertThrows(ComponentException.class, () -> control.setActive(true));
        assertEquals(104, e.getCode());
        control.setActive(false);
        control.setActive(true);
    }

    @Test
    void untrustedTlsCertificateIsOfferedToTheListener(@TempDir Path dir) throws Exception {
        Path store = dir.resolve("server.p12");
        // keytool from the running JDK writes a two-day EC key pair with a self-signed
        // CN=localhost certificate into a PKCS12 store, and its output is discarded.
        new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keyalg", "EC",
                "-alias", "s", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", "secret").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // The handler echoes the request body, so a successful query delivers its own bytes
        // unchanged.
        https.createContext("/dns-query", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        https.start();
        try {
            List<String> subjects = new ArrayList<String>();
            boolean[] accept = { false };
            DnsListener listener = new DnsListener() {
                public void error(int code, String message) { }
                public void text(String host, int port, String text) { }
                // The listener answers through the flag array: its first element decides whether
                // the untrusted certificate is accepted.
                public void data(String host, int port, byte[] data, String subject, String issuer, String reason, boolean[] flag) {
                    subjects.add(subject);
                    flag[0] = accept[0];
                }
            };
            transport.url = "https://127.0.0.1:" + https.getAddress().getPort() + "/dns-query";
            DohControl tls = new DohControl(listener, null, transport);
            // The first attempt is refused, so the handshake fails and nothing is delivered, and
            // the later response lands at index 0.
            assertThrows(ComponentException.class, () -> tls.sendQuery(QUERY));
            accept[0] = true;
            tls.sendQuery(QUERY);
            assertArrayEquals(QUERY, (byte[]) transport.delivered.get(0)[0]);
            // The certificate is offered again on the second call instead of the first refusal
            // being kept.
            assertEquals(List.of("CN=localhost", "CN=localhost"), subjects);
        } finally {
            https.stop(0);
        }
    }
}
