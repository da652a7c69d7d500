package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmimeProcessorTest {

    @TempDir
    Path dir;

    @Test
    void settingsReadBackAndUnknownFormatIs10220() {
        SmimeProcessor smime = new SmimeProcessor(null, null);
        assertEquals("1", smime.config("LogLevel"));
        smime.config("LogLevel=3");
        smime.config("ContentTypeOID=1.2.3");
        smime.config("RequireOAEP=true");
        smime.config("OAEPRSAHashAlgorithm=sha512");
        assertEquals("3", smime.config("LogLevel"));
        assertEquals("1.2.3", smime.config("ContentTypeOID"));
        assertEquals("true", smime.config("RequireOAEP"));
        assertEquals("sha512", smime.getDigestAlgorithm());
        assertEquals("false", smime.config("UseFIPSCompliantAPI"));
        smime.config("UseFIPSCompliantAPI=true");
        assertEquals("true", smime.config("UseFIPSCompliantAPI"));

        smime.setFormat(" der ");
        ComponentException e = assertThrows(ComponentException.class, () -> smime.setFormat("XML"));
        assertEquals(10220, e.getCode());
        assertThrows(ComponentException.class, () -> smime.config("NoSuchSetting=1"));
    }

    @Test
    void logLinesReachListenerAndLogFileAtTheChosenLevel() throws Exception {
        EventRecorder rec = new EventRecorder();
        SmimeProcessor smime = new SmimeProcessor(rec.listener(SmimeListener.class), null);
        smime.config("LogLevel=2");
        smime.config("LogDirectory=" + dir);
        smime.config("LogFileName=smime");

        smime.log(1, "first", "cat");
        smime.log(3, "too detailed", "cat");
        smime.log(2, "second", "sig");

        assertEquals("[log[1, first, cat], log[2, second, sig]]", rec.calls.toString());
        String file = new String(Files.readAllBytes(dir.resolve("smime.log")), StandardCharsets.UTF_8);
        assertTrue(file.matches("\\[[^\\]]+\\] \\[1\\] \\[cat\\] first\r\n\\[[^\\]]+\\] \\[2\\] \\[sig\\] second\r\n"), file);

        smime.logData("cert.der", new byte[] { 1, 2, 3 }, 1, 2);
        assertArrayEquals(new byte[] { 2, 3 }, Files.readAllBytes(dir.resolve("smimecert.der")));
    }

    @Test
    void unwritableLogIsError304() {
        EventRecorder rec = new EventRecorder();
        SmimeProcessor smime = new SmimeProcessor(rec.listener(SmimeListener.class), null);
        smime.config("LogDirectory=" + dir.resolve("missing"));
        smime.log(1, "m", "c");
        assertEquals(2, rec.calls.size());
        assertTrue(rec.calls.get(1).startsWith("error[304, Unable to write log file"), rec.calls.get(1));
    }
}
