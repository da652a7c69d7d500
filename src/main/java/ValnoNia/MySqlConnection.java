/*
 * Serves one accepted socket as a MySQL-protocol session. run opens buffered streams, login
 * performs the handshake and password check, and serve then reads one command packet at a time
 * until the client quits or the stream ends. Every outgoing message goes through send, which
 * frames the payload and advances the shared sequence counter; readPacket resets that counter from
 * each incoming header. Statements go to a SelectStatementExecutor bound to the session made at
 * login, and answer turns each result into OK, ERR or text result set packets. An IOException ends
 * the connection, and the socket is closed in every case.
 */
package ValnoNia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Types;
import java.util.Arrays;

/**
 * One client of the front end, speaking the MySQL client/server protocol: handshake with
 * mysql_native_password, then COM_QUERY, COM_INIT_DB, COM_PING and COM_QUIT, answered with OK, ERR and
 * text result sets.
 */
final class MySqlConnection implements Runnable
{
    private static final int CLIENT_CONNECT_WITH_DB = 0x8;
    private static final int CLIENT_PROTOCOL_41 = 0x200;
    private static final int CLIENT_SECURE_CONNECTION = 0x8000;
    private static final int CLIENT_PLUGIN_AUTH = 0x80000;
    private static final int CLIENT_PLUGIN_AUTH_LENENC = 0x200000;
    /**
     * The lower 16 bits go in the handshake's first capability field and the upper 16 bits in its
     * second; the named flags are also the ones login tests on the client's reply.
     */
    private static final int SERVER_CAPABILITIES = 0x1 | 0x2 | 0x4 | CLIENT_CONNECT_WITH_DB | CLIENT_PROTOCOL_41 | 0x2000
            | CLIENT_SECURE_CONNECTION | 0x10000 | 0x20000 | CLIENT_PLUGIN_AUTH | CLIENT_PLUGIN_AUTH_LENENC;
    private static final int STATUS_AUTOCOMMIT = 0x2;
    private static final int STATUS_MORE_RESULTS = 0x8;
    private static final int UTF8MB4 = 45;
    private static final int BINARY = 63;
    private static final String NATIVE_PASSWORD = "mysql_native_password";

    private final Socket socket;
    private final String id;
    private final ServerContext context;
    private final QueryLogger logger;
    private final UsageLog usageLog;
    private InputStream in;
    private OutputStream out;
    /**
     * Sequence number of the next packet to send. It is set to 0 before the handshake and to the
     * received number plus one after each read, and it wraps at 256.
     */
    private int sequence;
    /**
     * Session and executor stay null until login succeeds, and serve runs only after that, so
     * answer uses executor without a check.
     */
    private Session session;
    private SelectStatementExecutor executor;

    MySqlConnection (Socket socket, String id, ServerContext context, QueryLogger logger, UsageLog usageLog)
    {
        this.socket = socket;
        this.id = id;
        this.context = context;
        this.logger = logger;
        this.usageLog = usageLog;
    }

    @Override
    public void run ()
    {
        try
        {
            in = new BufferedInputStream (socket.getInputStream ());
            out = new BufferedOutputStream (socket.getOutputStream ());
            if (login ())
            {
                serve ();
            }
        }
        catch (IOException e)
        {
            // the client went away
        }
        finally
        {
            try
            {
                socket.close ();
            }
            catch (IOException e)
            {
            }
        }
    }

    private boolean login () throws IOException
    {
        // The scramble bytes are in 1..126, so none is zero.
        byte[] scramble = new byte[20];
        SecureRandom random = new SecureRandom ();
        for (int i = 0; i < scramble.length; i++)
        {
            scramble [i] = (byte) (1 + random.nextInt (126));
        }
        ByteArrayOutputStream p = new ByteArrayOutputStream ();
        // Handshake v10 layout: protocol version, server version, connection id, first 8 scramble
        // bytes, a filler zero, low capabilities, charset, status, high capabilities, auth data
        // length, 10 reserved bytes, the last 12 scramble bytes with a terminator, and the plugin
        // name.
        p.write (10);
        writeNul (p, context.systemVariables.get (VariableStore.VERSION));
        // The connection id must be decimal text, or parseInt throws before anything is sent.
        writeInt (p, Integer.parseInt (id), 4);
        p.write (scramble, 0, 8);
        p.write (0);
        writeInt (p, SERVER_CAPABILITIES & 0xffff, 2);
        p.write (UTF8MB4);
        writeInt (p, STATUS_AUTOCOMMIT, 2);
        writeInt (p, SERVER_CAPABILITIES >>> 16, 2);
        // 21 is the 20 scramble bytes plus the zero written after the second part.
        p.write (21);
        p.write (new byte[10]);
        p.write (scramble, 8, 12);
        p.write (0);
        writeNul (p, NATIVE_PASSWORD);
        sequence = 0;
        send (p.toByteArray ());
        out.flush ();

        Packet r = new Packet (readPacket ());
        // The response starts with capabilities, max packet size, charset and 23 reserved bytes;
        // only the capabilities are kept.
        int capabilities = (int) r.fixed (4);
        r.fixed (4);
        r.fixed (1);
        r.skip (23);
        String user = r.nulString ();
        byte[] auth;
        // The client's flags decide how the token is framed: length-encoded, one length byte, or
        // NUL-terminated.
        if ((capabilities & CLIENT_PLUGIN_AUTH_LENENC) != 0)
        {
            auth = r.bytes ((int) r.lenenc ());
        }
        else if ((capabilities & CLIENT_SECURE_CONNECTION) != 0)
        {
            auth = r.bytes ((int) r.fixed (1));
        }
        else
        {
            auth = r.nulString ().getBytes (StandardCharsets.UTF_8);
        }
        // Database and plugin name are optional trailing fields; a missing plugin counts as the
        // native method.
        String database = (capabilities & CLIENT_CONNECT_WITH_DB) != 0 && r.remaining () > 0 ? r.nulString () : null;
        String plugin = (capabilities & CLIENT_PLUGIN_AUTH) != 0 && r.remaining () > 0 ? r.nulString () : NATIVE_PASSWORD;

        if (!NATIVE_PASSWORD.equals (plugin))
        {
            // ask the client to answer with the native password method
            ByteArrayOutputStream s = new ByteArrayOutputStream ();
            // The switch request carries the full scramble, and the whole next packet from the
            // client is the raw token.
            s.write (0xfe);
            writeNul (s, NATIVE_PASSWORD);
            s.write (scramble);
            s.write (0);
            send (s.toByteArray ());
            out.flush ();
            auth = readPacket ();
        }

        String host = ((InetSocketAddress) socket.getRemoteSocketAddress ()).getAddress ().getHostAddress ();
        String password = context.tracker.passwordOf (user);
        // An unknown user (null password) and a wrong token both give error 1045. The message
        // reports YES only when the client sent a non-empty token.
        if (password == null || !Arrays.equals (auth, nativePassword (password, scramble)))
        {
            sendError (new SqlError (1045, "28000", Messages.format ("Access denied for user '{0}'@'{1}' (using password: {2})",
                    new Object[] { user, host, auth.length > 0 ? "YES" : "NO" })));
            out.flush ();
            return false;
        }
        // The database check goes through the session, so the session is made first; an unknown
        // name still ends the connection with 1049.
        session = new Session (id, context, new UserInfo (user, host), 0, usageLog);
        executor = new SelectStatementExecutor (logger, session);
        if (!StringUtil.isEmpty (database))
        {
            if (!session.isKnownDatabase (database))
            {
                sendError (new SqlError (1049, "42000", Messages.format ("Unknown database '{0}'.", new Object[] { database })));
                out.flush ();
                return false;
            }
            session.getState ().currentSchema = context.schemas.find (database);
        }
        sendOk (new StatusInfo (0), false);
        out.flush ();
        return true;
    }

    /**
     * The native password answer: SHA1(password) XOR SHA1(scramble + SHA1(SHA1(password))); empty for an
     * empty password.
     */
    static byte[] nativePassword (String password, byte[] scramble)
    {
        // An empty password gives an empty token, which matches the empty auth data a client sends
        // when it has no password.
        if (password.isEmpty ())
        {
            return new byte[0];
        }
        try
        {
            MessageDigest sha1 = MessageDigest.getInstance ("SHA-1");
            byte[] stage1 = sha1.digest (password.getBytes (StandardCharsets.UTF_8));
            byte[] stage2 = sha1.digest (stage1);
            // digest resets the object, so this update and the next digest hash the scramble
            // followed by stage2.
            sha1.update (scramble);
            byte[] token = sha1.digest (stage2);
            // XOR with stage1 over all 20 SHA-1 bytes; login recomputes this token from the stored
            // password and compares whole arrays.
            for (int i = 0; i < token.length; i++)
            {
                token [i] ^= stage1 [i];
            }
            return token;
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException (e);
        }
    }

    private void serve () throws IOException
    {
        while (true)
        {
            byte[] packet = readPacket ();
            // The first byte selects the command, and the rest of the packet is its text argument.
            int command = packet.length == 0 ? -1 : packet [0] & 0xff;
            String text = new String (packet, 1, Math.max (packet.length - 1, 0), StandardCharsets.UTF_8);
            switch (command)
            {
            // COM_QUIT: returning lets run close the socket without a reply.
            case 0x01:
                return;
            case 0x02:
                // COM_INIT_DB becomes a USE statement. Doubling backticks keeps the name quoted:
                // a`b gives USE `a``b`.
                answer ("USE `" + text.replace ("`", "``") + "`");
                break;
            case 0x03:
                answer (text);
                break;
            // Both commands get a plain OK; nothing is executed and no session state changes here.
            case 0x0e:
            case 0x1f:
                sendOk (new StatusInfo (0), false);
                break;
            default:
                sendError (new SqlError (1047, "08S01", "Unknown command " + command + "."));
            }
            // One flush per command sends the whole response together, even when it spans many
            // packets.
            out.flush ();
        }
    }

    /**
     * Run a request and send its results in order; an error ends the response.
     */
    private void answer (String sql) throws IOException
    {
        ExecutionResult result;
        // Any exception from execution is logged and answered with a single ERR, and nothing else
        // is sent for the request.
        try
        {
            result = executor.execute (new Request (sql));
        }
        catch (Exception e)
        {
            logger.log (0x00, id, ErrorFormatter.format (e));
            sendError (SqlError.of (e));
            return;
        }
        // A single result is wrapped so that both shapes go through the same loop.
        ExecutionResult[] results = result instanceof MultiResult ? ((MultiResult) result).getResults ()
                : new ExecutionResult[] { result };
        // An empty request still needs one OK so the client receives a response.
        if (results.length == 0)
        {
            sendOk (new StatusInfo (0), false);
        }
        for (ExecutionResult r : results)
        {
            // An ERR ends the response. Later results are dropped, while earlier ones were already
            // sent, each flagged by its own hasMoreResults.
            if (r instanceof ErrorResult)
            {
                sendError (((ErrorResult) r).getError ());
                return;
            }
            // A result set without columns has nothing to describe, so it is answered as an OK
            // with zero counts.
            if (r instanceof RowsResult && ((RowsResult) r).getColumns ().length > 0)
            {
                sendRows ((RowsResult) r);
            }
            else if (r instanceof RowsResult)
            {
                sendOk (new StatusInfo (0), r.hasMoreResults ());
            }
            else
            {
                // Any other result is cast to StatusResult, and its counts and message go into the
                // OK.
                sendOk (((StatusResult) r).getStatus (), r.hasMoreResults ());
            }
        }
    }

    private void sendRows (RowsResult rows) throws IOException
    {
        // Only the final EOF carries the more-results flag; the EOF after the column definitions
        // has plain autocommit.
        int status = STATUS_AUTOCOMMIT | (rows.hasMoreResults () ? STATUS_MORE_RESULTS : 0);
        ColumnMeta[] columns = rows.getColumns ();
        ByteArrayOutputStream p = new ByteArrayOutputStream ();
        // Text result set: column count, one definition per column, EOF, one packet per row, EOF.
        writeLenenc (p, columns.length);
        send (p.toByteArray ());
        for (ColumnMeta c : columns)
        {
            int type = mysqlType (c.getSqlType ());
            // Only types mapped to 0xfd or 0xfc count as text and get utf8mb4; all other types get
            // the binary charset and flag 0x80.
            boolean text = type == 0xfd || type == 0xfc;
            p.reset ();
            // The table and column names are reused as the original table and original name
            // fields.
            writeLenencString (p, "def");
            writeLenencString (p, c.getDatabase ());
            writeLenencString (p, c.getTable ());
            writeLenencString (p, c.getTable ());
            writeLenencString (p, c.getName ());
            writeLenencString (p, c.getName ());
            // 0x0c is the length of the fixed-size fields that follow.
            p.write (0x0c);
            writeInt (p, text ? UTF8MB4 : BINARY, 2);
            // The length is at least 1 and is multiplied by 4 for text, the most bytes a utf8mb4
            // character takes. A length-10 text column gives 40, and a length-0 integer gives 1.
            writeInt (p, Math.max (c.getLength (), 1) * (text ? 4 : 1), 4);
            p.write (type);
            writeInt (p, text ? 0 : 0x80, 2);
            p.write (Math.min (c.getScale (), 0x1f));
            writeInt (p, 0, 2);
            send (p.toByteArray ());
        }
        sendEof (STATUS_AUTOCOMMIT);
        for (String[] row : rows.getRows ())
        {
            p.reset ();
            for (String value : row)
            {
                // SQL NULL is the single byte 0xfb. Every other value is a length-encoded string,
                // so an empty string is the byte 0.
                if (value == null)
                {
                    p.write (0xfb);
                }
                else
                {
                    writeLenencString (p, value);
                }
            }
            send (p.toByteArray ());
        }
        sendEof (status);
    }

    /**
     * The MySQL column type of a JDBC type.
     */
    private static int mysqlType (int sqlType)
    {
        // Unlisted JDBC types, the character types among them, fall to 0xfd and go out as text;
        // only the long and large text types get 0xfc.
        switch (sqlType)
        {
        case Types.BIT:
        case Types.BOOLEAN:
        case Types.TINYINT:
            return 0x01;
        case Types.SMALLINT:
            return 0x02;
        case Types.INTEGER:
            return 0x03;
        case Types.BIGINT:
            return 0x08;
        case Types.REAL:
        case Types.FLOAT:
            return 0x04;
        case Types.DOUBLE:
            return 0x05;
        case Types.DECIMAL:
        case Types.NUMERIC:
            return 0xf6;
        case Types.DATE:
            return 0x0a;
        case Types.TIME:
            return 0x0b;
        case Types.TIMESTAMP:
            return 0x0c;
        case Types.CLOB:
        case Types.NCLOB:
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
            return 0xfc;
        default:
            return 0xfd;
        }
    }

    private void sendOk (StatusInfo info, boolean more) throws IOException
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream ();
        p.write (0);
        writeLenenc (p, info.getAffected ());
        writeLenenc (p, info.getInsertId ());
        // Autocommit is always set; the more-results flag tells the client that another result
        // follows.
        writeInt (p, STATUS_AUTOCOMMIT | (more ? STATUS_MORE_RESULTS : 0), 2);
        writeInt (p, info.getWarnings (), 2);
        if (info.getMessage () != null)
        {
            writeLenencString (p, info.getMessage ());
        }
        send (p.toByteArray ());
    }

    private void sendEof (int status) throws IOException
    {
        // EOF: marker 0xfe, zero warnings, then the status flags with the low byte first.
        send (new byte[] { (byte) 0xfe, 0, 0, (byte) status, (byte) (status >> 8) });
    }

    private void sendError (SqlError error) throws IOException
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream ();
        p.write (0xff);
        writeInt (p, error.getCode (), 2);
        p.write ('#');
        // The SQL state is padded or cut to five characters: '28000' stays as it is, and '42'
        // becomes '42HY0'.
        p.write ((error.getState () + "HY000").substring (0, 5).getBytes (StandardCharsets.US_ASCII));
        // The message fills the rest of the packet, with no length prefix and no terminator.
        p.write (String.valueOf (error.getMessage ()).getBytes (StandardCharsets.UTF_8));
        send (p.toByteArray ());
    }

    private byte[] readPacket () throws IOException
    {
        ByteArrayOutputStream payload = new ByteArrayOutputStream ();
        int length;
        do
        {
            byte[] header = readFully (4);
            // The length is three little-endian bytes. 0xffffff means the payload continues in the
            // next packet, and the parts are joined.
            length = (header [0] & 0xff) | (header [1] & 0xff) << 8 | (header [2] & 0xff) << 16;
            // Replies continue from the client's number, wrapping at 256, so a command numbered 0
            // is answered starting at 1.
            sequence = (header [3] + 1) & 0xff;
            payload.write (readFully (length));
        }
        while (length == 0xffffff);
        return payload.toByteArray ();
    }

    private byte[] readFully (int length) throws IOException
    {
        byte[] b = new byte[length];
        int read = 0;
        while (read < length)
        {
            int n = in.read (b, read, length - read);
            if (n < 0)
            {
                // End of stream in the middle of a packet ends the connection through run's
                // IOException handler.
                throw new EOFException ();
            }
            read += n;
        }
        return b;
    }

    private void send (byte[] payload) throws IOException
    {
        int offset = 0;
        while (true)
        {
            // Payloads are split into packets of 0xffffff bytes. A payload of exactly 0xffffff
            // bytes is followed by an empty packet, because the loop stops only on a shorter one.
            int length = Math.min (payload.length - offset, 0xffffff);
            out.write (new byte[] { (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) sequence });
            out.write (payload, offset, length);
            sequence = (sequence + 1) & 0xff;
            offset += length;
            if (length < 0xffffff)
            {
                return;
            }
        }
    }

    /**
     * Writes the lowest byte first; bytes of value beyond the count are dropped.
     */
    private static void writeInt (ByteArrayOutputStream p, long value, int bytes)
    {
        for (int i = 0; i < bytes; i++)
        {
            p.write ((int) (value >> (8 * i)));
        }
    }

    private static void writeNul (ByteArrayOutputStream p, String s)
    {
        byte[] b = s.getBytes (StandardCharsets.UTF_8);
        p.write (b, 0, b.length);
        p.write (0);
    }

    /**
     * Length-encoded integer: values below 251 take one byte, larger ones a marker and 2, 3 or 8
     * bytes. For example, 300 becomes fc 2c 01.
     */
    private static void writeLenenc (ByteArrayOutputStream p, long value)
    {
        if (value < 251)
        {
            p.write ((int) value);
        }
        else if (value < 0x10000)
        {
            p.write (0xfc);
            writeInt (p, value, 2);
        }
        else if (value < 0x1000000)
        {
            p.write (0xfd);
            writeInt (p, value, 3);
        }
        else
        {
            p.write (0xfe);
            writeInt (p, value, 8);
        }
    }

    private static void writeLenencString (ByteArrayOutputStream p, String s)
    {
        // A null string is sent as an empty one.
        byte[] b = (s == null ? "" : s).getBytes (StandardCharsets.UTF_8);
        writeLenenc (p, b.length);
        p.write (b, 0, b.length);
    }

    /**
     * Reader of a received packet.
     */
    private static final class Packet
    {
        private final byte[] data;
        private int pos;

        Packet (byte[] data)
        {
            this.data = data;
        }

        int remaining ()
        {
            return data.length - pos;
        }

        /**
         * Little-endian read that stops at the end of the data, so a short packet yields the bytes
         * present instead of an exception.
         */
        long fixed (int bytes)
        {
            long v = 0;
            for (int i = 0; i < bytes && pos < data.length; i++)
            {
                v |= (long) (data [pos++] & 0xff) << (8 * i);
            }
            return v;
        }

        void skip (int n)
        {
            pos = Math.min (pos + n, data.length);
        }

        long lenenc ()
        {
            int first = (int) fixed (1);
            // Reverses writeLenenc: 0xfc reads 2 bytes, 0xfd reads 3, and any other first byte of
            // 251 or more reads 8.
            return first < 251 ? first : first == 0xfc ? fixed (2) : first == 0xfd ? fixed (3) : fixed (8);
        }

        byte[] bytes (int n)
        {
            // Requests past the end are clamped to what remains.
            n = Math.min (n, remaining ());
            byte[] b = Arrays.copyOfRange (data, pos, pos + n);
            pos += n;
            return b;
        }

        String nulString ()
        {
            int start = pos;
            while (pos < data.length && data [pos] != 0)
            {
                pos++;
            }
            String s = new String (data, start, pos - start, StandardCharsets.UTF_8);
            // Steps past the terminator; a string with no terminator takes the rest of the data.
            pos = Math.min (pos + 1, data.length);
            return s;
        }
    }
}
