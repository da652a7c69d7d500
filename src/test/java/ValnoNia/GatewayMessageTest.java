/*
 * Encodes AMQP sections with ProtonJ2, feeds the bytes to a GatewayMessage in parts, and checks
 * what the getters report after parse. ProtonJ2 then decodes what the message writes back, so the
 * encoding is checked from both sides. Further tests cover the switch between short and long map
 * encodings, reading in chunks, copying one message into another, and the status codes raised for
 * bad bytes or a message in the wrong state. Each test builds its own messages, so the order of
 * the tests does not matter.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.qpid.protonj2.buffer.ProtonBuffer;
import org.apache.qpid.protonj2.buffer.ProtonBufferAllocator;
import org.apache.qpid.protonj2.codec.CodecFactory;
import org.apache.qpid.protonj2.codec.Decoder;
import org.apache.qpid.protonj2.codec.DecoderState;
import org.apache.qpid.protonj2.codec.Encoder;
import org.apache.qpid.protonj2.types.Binary;
import org.apache.qpid.protonj2.types.Symbol;
import org.apache.qpid.protonj2.types.messaging.AmqpValue;
import org.apache.qpid.protonj2.types.messaging.ApplicationProperties;
import org.apache.qpid.protonj2.types.messaging.Data;
import org.apache.qpid.protonj2.types.messaging.Footer;
import org.apache.qpid.protonj2.types.messaging.Header;
import org.apache.qpid.protonj2.types.messaging.MessageAnnotations;
import org.apache.qpid.protonj2.types.messaging.Properties;
import org.junit.jupiter.api.Test;

/**
 * GatewayMessage against Qpid ProtonJ2 as the independent AMQP 1.0 encoder and decoder.
 */
class GatewayMessageTest
{
    /**
     * Each section gets a fresh encoder state, but all of them go into one buffer, so the result
     * holds the sections back to back in the order given. The readable bytes are then copied into
     * an array of exactly that length.
     */
    private static byte[] encode(Object... sections)
    {
        Encoder encoder = CodecFactory.getDefaultEncoder();
        ProtonBuffer buffer = ProtonBufferAllocator.defaultAllocator().allocate();
        for (Object section : sections)
            encoder.writeObject(buffer, encoder.newEncoderState(), section);
        byte[] result = new byte[buffer.getReadableBytes()];
        buffer.readBytes(result, 0, result.length);
        return result;
    }

    /**
     * One decoder state serves the whole buffer, and reading goes on until no readable bytes
     * remain. The list therefore holds every section found, in order.
     */
    private static List<Object> decode(byte[] data)
    {
        Decoder decoder = CodecFactory.getDefaultDecoder();
        DecoderState state = decoder.newDecoderState();
        ProtonBuffer buffer = ProtonBufferAllocator.defaultAllocator().copy(data);
        List<Object> result = new ArrayList<>();
        while (buffer.getReadableBytes() > 0)
            result.add(decoder.readObject(buffer, state));
        return result;
    }

    /** The sections' bytes split into parts at odd places, as a message receives them. */
    private static GatewayMessage parsed(Object... sections)
    {
        // The cuts split the bytes into three parts: 0 to 3, 3 to 10, and 10 to the end. For
        // example, 40 bytes give parts of 3, 7 and 30 bytes. Math.min keeps each cut inside data
        // shorter than ten bytes, in which case the later parts are empty.
        byte[] data = encode(sections);
        GatewayMessage message = new GatewayMessage();
        int[] cuts = { 0, Math.min(3, data.length), Math.min(10, data.length), data.length };
        for (int i = 0; i < 3; i++)
            message.addEntry(new MessagePart(Arrays.copyOfRange(data, cuts[i], cuts[i + 1])));
        // parse runs only after all parts are added, so it has to join sections that straddle the
        // part boundaries.
        message.parse();
        return message;
    }

    private static ApplicationProperties applicationProperties(Map<String, Object> values)
    {
        return new ApplicationProperties(values);
    }

    @Test
    void parsesSectionsAndWritesThemBack()
    {
        Header header = new Header().setDurable(true).setPriority((byte)7).setTimeToLive(1000L);
        MessageAnnotations annotations = new MessageAnnotations(Map.of(Symbol.valueOf("x-opt-a"), "b"));
        Properties properties = new Properties().setSubject("S").setContentType("text/plain").setContentEncoding("gzip");
        // A LinkedHashMap keeps insertion order, which the flattened parameter array below depends
        // on. The values cover a string, an int, a negative long, a boolean, a negative byte, a
        // double, a timestamp, a null and a binary.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("k", "v");
        values.put("n", 5);
        values.put("neg", -3L);
        values.put("flag", true);
        values.put("b", (byte)-2);
        values.put("d", 2.5);
        values.put("ts", new Date(1700000000000L));
        values.put("none", null);
        values.put("bin", new Binary(new byte[] { 1, 2 }));
        Footer footer = new Footer(Map.of(Symbol.valueOf("f"), 9L));

        GatewayMessage message = parsed(header, annotations, properties, applicationProperties(values),
            new AmqpValue<>("hi"), footer);

        // getParameters flattens the application properties into name and value pairs in map
        // order, giving each value as text. A Date becomes its toString form, null becomes
        // "(null)", and a binary becomes the fixed text shown.
        assertArrayEquals(new String[] { "k", "v", "n", "5", "neg", "-3", "flag", "true", "b", "-2", "d", "2.5",
            "ts", new Date(1700000000000L).toString(), "none", "(null)", "bin", "Value is not text." },
            message.getParameters());
        // The subject, content type and content encoding of the Properties section come back as
        // the label, summary and description.
        assertEquals("S", message.getLabel());
        assertEquals("text/plain", message.getSummary());
        assertEquals("gzip", message.getDescription());
        assertEquals(17, message.getFlagBits());
        // An inactive owner makes the message invalid and hides the detail.
        message.setOwner(() -> false);
        assertEquals("", message.getDescription());

        // The message is encoded again here, after the owner change, and ProtonJ2 must still find
        // all six sections in their first order.
        byte[] bytes = message.getBytes();
        List<Object> back = decode(bytes);
        assertEquals(6, back.size());
        Header h = (Header)back.get(0);
        assertTrue(h.isDurable());
        assertEquals(7, h.getPriority());
        assertEquals(1000L, h.getTimeToLive());
        assertEquals(annotations.getValue(), ((MessageAnnotations)back.get(1)).getValue());
        Properties p = (Properties)back.get(2);
        assertEquals("S", p.getSubject());
        // A body that is not binary clears content type and encoding.
        assertNull(p.getContentType());
        assertNull(p.getContentEncoding());
        // ProtonJ2 reads a timestamp back as its milliseconds.
        values.put("ts", 1700000000000L);
        assertEquals(values, ((ApplicationProperties)back.get(3)).getValue());
        assertEquals("hi", ((AmqpValue<?>)back.get(4)).getValue());
        assertEquals(footer.getValue(), ((Footer)back.get(5)).getValue());

        // ProtonJ2 writes map32; a short map goes back to map8.
        int at = indexOf(bytes, new byte[] { 0x00, 0x53, 0x74 });
        // The three bytes searched for are the descriptor that the hand-built
        // application-properties section starts with. The byte after them is the map's format
        // code, expected to be 0xC1 (map8) because this map is short.
        assertEquals((byte)0xC1, bytes[at + 3]);
    }

    @Test
    void binaryBodyKeepsContentTypeAndReadsInChunks()
    {
        GatewayMessage message = parsed(new Properties().setContentType("application/octet-stream"),
            new Data(new byte[] { 9, 8, 7 }));
        // The same check on the other side: a binary Data body keeps the content type when the
        // message writes itself back.
        assertEquals(16, message.getFlagBits());

        byte[] bytes = message.getBytes();
        List<Object> back = decode(bytes);
        assertEquals("application/octet-stream", ((Properties)back.get(0)).getContentType());
        assertArrayEquals(new byte[] { 9, 8, 7 }, ((Data)back.get(1)).getValue());

        // Reading in four-byte chunks until read returns -1 must rebuild exactly the bytes
        // getBytes gave. joined has that length, so any surplus bytes would make arraycopy throw.
        byte[] chunk = new byte[4];
        byte[] joined = new byte[bytes.length];
        int total = 0;
        // total grows by each count only after the copy, so every chunk lands where the previous
        // one ended.
        for (int n; (n = message.read(chunk, 4)) != -1; total += n)
        {
            assertTrue(n <= 4);
            System.arraycopy(chunk, 0, joined, total, n);
        }
        assertArrayEquals(bytes, joined);
    }

    @Test
    void builtThroughSettersDecodes()
    {
        // A message built only through setters holds just what setLabel adds, which encodes as a
        // single Properties section.
        GatewayMessage message = new GatewayMessage();
        message.setLabel("hello");
        List<Object> back = decode(message.getBytes());
        assertEquals(1, back.size());
        assertEquals("hello", ((Properties)back.get(0)).getSubject());

        // A subject longer than 255 bytes makes the list long as well.
        GatewayMessage longer = new GatewayMessage();
        // 300 bytes cannot fit a one-byte string length, and the full subject must still come back
        // through ProtonJ2.
        longer.setLabel("x".repeat(300));
        assertEquals("x".repeat(300), ((Properties)decode(longer.getBytes()).get(0)).getSubject());
    }

    @Test
    void applicationPropertiesSwitchToMap32Past255Bytes()
    {
        // map32 written by hand with str8 strings: count byte, key "k" (3 bytes), value (2 + n bytes) make
        // 6 + n bytes in map8.
        for (int n : new int[] { 249, 250, 300 })
        {
            // In map8 the map takes 6 + n bytes. For n = 249 that is 255 bytes, which fits the
            // one-byte size field. n = 250 gives 256, so the map must stay map32, and n = 300 also
            // needs the long string form for the value.
            String text = "v".repeat(n);
            // 8 + n is the largest size the items can reach: 3 bytes for the key, 5 for a long
            // value's code and length, and n for the text.
            ByteBuffer items = ByteBuffer.allocate(8 + n).put(new byte[] { (byte)0xA1, 1, 'k' });
            // A value of 256 bytes or more cannot use str8's one-byte length, so it takes the 0xB1
            // code with a four-byte length.
            if (n < 256)
                items.put((byte)0xA1).put((byte)n);
            else
                items.put((byte)0xB1).putInt(n);
            // flip makes the bytes just written the readable range that the next put copies.
            items.put(text.getBytes()).flip();
            // The 12 extra bytes are the three descriptor bytes, the map32 code, the four-byte
            // size and the four-byte count.
            ByteBuffer all = ByteBuffer.allocate(12 + items.remaining()).put(new byte[] { 0x00, 0x53, 0x74, (byte)0xD1 });
            // The size counts the four count bytes plus the items. The count is 2 because the map
            // holds one key and one value.
            all.putInt(4 + items.remaining()).putInt(2).put(items);
            byte[] section = Arrays.copyOf(all.array(), all.position());
            GatewayMessage message = new GatewayMessage();
            message.addEntry(new MessagePart(section));
            message.parse();
            assertArrayEquals(new String[] { "k", text }, message.getParameters());

            byte[] bytes = message.getBytes();
            // bytes[3] is the format code right after the descriptor, so it shows which map form
            // the message wrote. Only n = 249 may use map8.
            assertEquals(n == 249 ? (byte)0xC1 : (byte)0xD1, bytes[3], "length " + n);
            assertEquals(Map.of("k", text), ((ApplicationProperties)decode(bytes).get(0)).getValue());
        }
    }

    @Test
    void copyDropsSectionsTheSourceLacks()
    {
        // The target produces its bytes once before the copy, so the later getBytes shows whether
        // the output follows the copied sections.
        GatewayMessage target = parsed(new Properties().setSubject("T"), new AmqpValue<>("old"));
        target.getBytes();
        GatewayMessage source = parsed(new Header().setDurable(true),
            new MessageAnnotations(Map.of(Symbol.valueOf("a"), "b")), new Footer(Map.of(Symbol.valueOf("f"), "g")));

        // The source has only a header, annotations and a footer. Afterwards the target's
        // properties and body are gone as well, so copyFrom replaces every section rather than
        // merging them.
        target.copyFrom(source);

        assertEquals("", target.getLabel());
        List<Object> back = decode(target.getBytes());
        assertEquals(3, back.size());
        assertTrue(((Header)back.get(0)).isDurable());
        assertTrue(back.get(1) instanceof MessageAnnotations);
        assertTrue(back.get(2) instanceof Footer);
    }

    @Test
    void errors()
    {
        GatewayMessage unknown = new GatewayMessage();
        // A section whose descriptor the parser does not handle is refused with status 601.
        unknown.addEntry(new MessagePart(new byte[] { 0x00, 0x53, 0x79, 0x40 }));
        assertEquals(601, assertThrows(GatewayException.class, unknown::parse).getStatus());

        byte[] value = encode(new AmqpValue<>("hello"));
        GatewayMessage truncated = new GatewayMessage();
        // Dropping the last byte leaves the string body short, which gives the same 601 status as
        // an unknown section.
        truncated.addEntry(new MessagePart(Arrays.copyOf(value, value.length - 1)));
        assertEquals(601, assertThrows(GatewayException.class, truncated::parse).getStatus());

        GatewayMessage message = new GatewayMessage();
        // States 1 and 2 refuse setLabel with status 605, while state 3 allows it. No other state
        // values are tried.
        message.setState(1);
        assertEquals(605, assertThrows(GatewayException.class, () -> message.setLabel("a")).getStatus());
        message.setState(2);
        assertEquals(605, assertThrows(GatewayException.class, () -> message.setLabel("a")).getStatus());
        message.setState(3);
        message.setLabel("a");
        assertEquals("a", message.getLabel());
        assertFalse(message.getBytes().length == 0);
    }

    /**
     * Returns the first offset at which part occurs in data, or -1 if it never does. Each step
     * compares a copied slice of data.
     */
    private static int indexOf(byte[] data, byte[] part)
    {
        for (int i = 0; i + part.length <= data.length; i++)
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part))
                return i;
        return -1;
    }
}
