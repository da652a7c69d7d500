/*
 * Starts a MySQL-protocol listener with one account that has every permission on all databases,
 * then accepts clients and runs each as a MySqlConnection on its own daemon thread. All
 * connections share one ServerContext, QueryLogger and UsageLog, and their ids count up from 1.
 * main runs the accept loop on the calling thread; start runs it on a daemon thread and returns
 * the server. stop closes the listener, which ends that loop.
 */
package ValnoNia;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Start of the MySQL-protocol front end: listens on a port and serves each client in its own thread and
 * session. Command line: port, first user, its password.
 */
public final class MySqlServer
{
    private final ServerSocket listener;
    private final ServerContext context = new ServerContext ();
    private final QueryLogger logger;
    private final UsageLog usageLog;
    private final AtomicInteger connectionIds = new AtomicInteger ();

    private MySqlServer (int port, int verbosity) throws IOException
    {
        listener = new ServerSocket (port);
        logger = new QueryLogger (verbosity);
        usageLog = new UsageLog (logger);
    }

    public static void main (String[] args) throws Exception
    {
        if (args.length < 3)
        {
            System.err.println ("usage: java -cp target/classes ValnoNia.MySqlServer <port> <user> <password>");
            System.exit (2);
        }
        // The command line always uses verbosity 2.
        MySqlServer server = create (Integer.parseInt (args [0]), args [1], args [2], 2);
        System.out.println ("MySQL-protocol front end listening on port " + server.port ());
        server.accept ();
    }

    /**
     * A server on the port (0 for any free one) whose first user may do everything.
     */
    private static MySqlServer create (int port, String user, String password, int verbosity) throws IOException
    {
        MySqlServer server = new MySqlServer (port, verbosity);
        server.context.tracker.addAccount (user, password);
        server.context.schemas.grant (SchemaCatalog.ALL_DATABASES, user, java.util.EnumSet.allOf (Permission.class));
        return server;
    }

    /**
     * Start a server that accepts its clients in the background.
     */
    public static MySqlServer start (int port, String user, String password, int verbosity) throws IOException
    {
        MySqlServer server = create (port, user, password, verbosity);
        // Daemon threads do not keep the JVM alive, so the caller must keep running while the
        // server is in use.
        Thread acceptor = new Thread (server::accept, "mysql-listener-" + server.port ());
        acceptor.setDaemon (true);
        acceptor.start ();
        return server;
    }

    private void accept ()
    {
        while (!listener.isClosed ())
        {
            try
            {
                Socket client = listener.accept ();
                // The id is also the handshake connection id, which login parses back to an int.
                String id = Integer.toString (connectionIds.incrementAndGet ());
                Thread t = new Thread (new MySqlConnection (client, id, context, logger, usageLog), "mysql-client-" + id);
                t.setDaemon (true);
                t.start ();
            }
            catch (IOException e)
            {
                // After stop, accept throws because the listener is closed; that case is not
                // logged, and the loop ends.
                if (!listener.isClosed ())
                {
                    logger.log (0x00, "server", ErrorFormatter.format (e));
                }
            }
        }
    }

    public int port ()
    {
        // Reports the bound port, which differs from the requested one when 0 was given.
        return listener.getLocalPort ();
    }

    public void stop () throws IOException
    {
        listener.close ();
    }
}
