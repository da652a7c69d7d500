/*
 * Checks both directions of the JSON path forms. JsonDocument reads paths that start with /json/,
 * end with a slash and count array items from 1. JsonBuilder writes paths that count from 0. The
 * last test feeds the builder's output to the reader to tie the two numberings together.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The JSON path forms the SAP BTP plug-in reads destinations and writes headers with. */
class JsonPathTest {
    @Test
    void readerCountsArrayItemsFromOneAndKeepsNumbersAsText() {
        // Relaxed mode is on for this document and for the empty one below.
        JsonDocument doc = new JsonDocument();
        doc.setRelaxed(true);
        doc.setInput("{\"authTokens\":[{\"http_header\":{\"key\":\"Authorization\",\"value\":\"Basic \\\"x\\\"\"},"
            + "\"expires_in\":1800},{\"error\":\"no token\"}]}");
        doc.parse();
        // Array items count from 1: [1] is the first element, so [0] and [3] do not exist in this
        // two-item array.
        assertTrue(doc.hasPath("/json/authTokens/[1]/http_header/key/"));
        assertEquals("Authorization", doc.getValue("/json/authTokens/[1]/http_header/key/"));
        assertEquals("Basic \"x\"", doc.getValue("/json/authTokens/[1]/http_header/value/"));
        // The number 1800 comes back as the text "1800", without conversion.
        assertEquals("1800", doc.getValue("/json/authTokens/[1]/expires_in/"));
        assertEquals("no token", doc.getValue("/json/authTokens/[2]/error/"));
        assertFalse(doc.hasPath("/json/authTokens/[0]/"));
        assertFalse(doc.hasPath("/json/authTokens/[3]/"));
        assertFalse(doc.hasPath("/json/authTokens/[2]/http_header/key/"));
        // For a missing path the helper gives an empty string, while getValue on an object's path
        // gives null.
        assertEquals("", DestinationHelper.getJsonValue(doc, "/json/authTokens/[2]/expires_in/"));
        // an object has no text of its own
        assertNull(doc.getValue("/json/authTokens/[1]/http_header/"));

        // Empty input parses without error and simply holds no paths.
        JsonDocument empty = new JsonDocument();
        empty.setRelaxed(true);
        empty.setInput("");
        empty.parse();
        assertFalse(empty.hasPath("/json/authTokens/[1]/"));
    }

    @Test
    void builderCountsArrayItemsFromZeroAndQuotesValues() {
        JsonBuilder headers = new JsonBuilder();
        headers.setFormatted(false);
        // Before any put, the unformatted builder writes nothing at all.
        assertEquals("", headers.toString());
        // A path starting with json[0] makes the root an array, and json[1] adds a second element.
        // Quotes and the trailing backslash are escaped in the output.
        headers.put("json[0]/key", "Authorization", JsonValueType.STRING);
        headers.put("json[0]/value", "Basic \"x\"\\", JsonValueType.STRING);
        headers.put("json[1]/key", "X-Tenant", JsonValueType.STRING);
        assertEquals("[{\"key\":\"Authorization\",\"value\":\"Basic \\\"x\\\"\\\\\"},{\"key\":\"X-Tenant\"}]",
            headers.toString());

        // what the builder writes reads back at the reader's one-based paths
        JsonDocument doc = new JsonDocument();
        // The builder's array becomes the value of h, so the reader's paths gain /h/ and each
        // index goes up by one.
        doc.setInput("{\"h\":" + headers + "}");
        doc.parse();
        assertEquals("Basic \"x\"\\", doc.getValue("/json/h/[1]/value/"));
        assertEquals("X-Tenant", doc.getValue("/json/h/[2]/key/"));
    }
}
