package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AS4ClientAdapterTest {

    static final String EB = "xmlns:eb=\"http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/\"";

    static String envelope(String signal) {
        return "<S:Envelope xmlns:S=\"http://www.w3.org/2003/05/soap-envelope\" " + EB + "><S:Header><eb:Messaging>"
                + "<eb:SignalMessage><eb:MessageInfo><eb:Timestamp>2026-12-12T10:00:00Z</eb:Timestamp>"
                + "<eb:MessageId>m2@x</eb:MessageId><eb:RefToMessageId>m1@x</eb:RefToMessageId></eb:MessageInfo>"
                + signal + "</eb:SignalMessage></eb:Messaging></S:Header><S:Body/></S:Envelope>";
    }

    @TempDir
    Path dir;

    Path file(String name, String text) throws Exception {
        return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    void responseFileFiresHeaderPartAndSignalEvents() throws Exception {
        EventRecorder rec = new EventRecorder();
        AS4ClientAdapter as4 = new AS4ClientAdapter(rec.listener(AS4ClientListener.class), null);
        Path receipt = file("receipt.txt", "Content-Type: application/soap+xml\r\nX-A: 1\r\n\r\n" + envelope("<eb:Receipt/>"));

        assertEquals("", as4.config("ResponseFile=" + receipt));

        assertEquals("[onHeaderAdded[Content-Type, application/soap+xml], onHeaderAdded[X-A, 1]]",
                rec.named("onHeaderAdded").toString());
        assertEquals("[onStringQuad[m2@x, m1@x, 2026-12-12T10:00:00Z, Receipt]]", rec.named("onStringQuad").toString());
        assertEquals(1, rec.named("onBinaryPart").size());
        assertTrue(rec.named("onIntText").isEmpty());
        assertEquals("Content-Type: application/soap+xml\r\nX-A: 1\r\n", as4.config("ResponseHeaders"));
        assertEquals(receipt.toString(), as4.config("ResponseFile"));

        // a second file brings its own headers (those read from the first file do not stick)
        Path second = file("second.txt", "Content-Type: application/soap+xml\r\nX-B: 2\r\n\r\n" + envelope("<eb:Receipt/>"));
        as4.config("ResponseFile=" + second);
        assertEquals("Content-Type: application/soap+xml\r\nX-B: 2\r\n", as4.config("ResponseHeaders"));
    }

    @Test
    void multipartWithEbErrorIsReportedAsError() throws Exception {
        EventRecorder rec = new EventRecorder();
        AS4ClientAdapter as4 = new AS4ClientAdapter(rec.listener(AS4ClientListener.class), null);
        String error = "<eb:Error errorCode=\"EBMS:0004\" severity=\"failure\" shortDescription=\"Other\">"
                + "<eb:Description>no such partner</eb:Description></eb:Error>";
        Path mp = file("error.txt", "Content-Type: multipart/related; boundary=\"B1\"; type=\"application/soap+xml\"\r\n\r\n"
                + "--B1\r\nContent-Type: application/soap+xml\r\nContent-ID: <root>\r\n\r\n" + envelope(error)
                + "\r\n--B1\r\nContent-Type: application/octet-stream\r\nContent-ID: <att>\r\n\r\n\u00ff\u0001\r\n--B1--\r\n");

        ProcessingException e = assertThrows(ProcessingException.class, () -> as4.config("ResponseFile=" + mp));

        assertEquals(4, e.getCode());
        assertEquals("[onIntText[4, EBMS:0004 Other: no such partner]]", rec.named("onIntText").toString());
        assertEquals(2, rec.named("onBinaryPart").size());
        assertEquals("<att>", rec.args.get(rec.calls.indexOf(rec.named("onBinaryPart").get(1)))[0]);
        assertArrayEquals(new byte[] { (byte) 0xff, 1 }, (byte[]) rec.args.get(rec.calls.indexOf(rec.named("onBinaryPart").get(1)))[3]);
        assertTrue(rec.named("onStringQuad").get(0).endsWith("Error]"));
    }

    @Test
    void brokenOrMissingResponseIsAnError() throws Exception {
        EventRecorder rec = new EventRecorder();
        AS4ClientAdapter as4 = new AS4ClientAdapter(rec.listener(AS4ClientListener.class), null);
        assertThrows(ProcessingException.class, () -> as4.config("ResponseFile=" + dir.resolve("missing.txt")));
        Path broken = file("broken.txt", "Content-Type: application/soap+xml\r\n\r\n<S:Envelope");
        assertThrows(ProcessingException.class, () -> as4.config("ResponseFile=" + broken));
        assertEquals(1, rec.named("onIntText").size());
    }

    @Test
    void settingsReadBack() {
        AS4ClientAdapter as4 = new AS4ClientAdapter(null, null);
        assertEquals("null", as4.config("Password"));
        as4.config("User=bob");
        as4.config("Password=pw");
        as4.config("AuthScheme=2");
        assertEquals("bob", as4.config("User"));
        assertEquals("pw", as4.config("Password"));
        assertEquals("2", as4.config("AuthScheme"));
        assertEquals("True", as4.config("IncludeHeaders"));
        as4.config("IncludeHeaders=false");
        assertEquals("False", as4.config("IncludeHeaders"));
        as4.config("UseFIPSCompliantAPI=true");
        assertEquals("true", as4.config("UseFIPSCompliantAPI"));
        assertThrows(ComponentException.class, () -> as4.config("NoSuchSetting"));
    }
}
